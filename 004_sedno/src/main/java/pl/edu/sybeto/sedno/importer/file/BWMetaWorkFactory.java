/*
 * Turns one buffered BWmeta 2.1 XML fragment into a BWMetaWork holding its single YElement and the
 * buffer id, and reports BWMETA_2_1 as its format.
 */
package pl.edu.sybeto.sedno.importer.file;

import java.util.List;

import pl.edu.sybeto.sedno.importer.api.ExtWorkFactory;
import pl.edu.sybeto.sedno.importer.model.BWMetaWork;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.bwmeta.transformers.Bwmeta2_1ToYTransformer;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Creates {@link BWMetaWork} from XML content, already validated against XSD.
 *
 */
public class BWMetaWorkFactory implements ExtWorkFactory {
	@Override
	public BWMetaWork fromInboundWork(String xml, String extWorkId, int inboundBufferId) {
		Bwmeta2_1ToYTransformer trans = new Bwmeta2_1ToYTransformer();
		try {
			List<YExportable> list = trans.read(xml);
			// Exactly one exportable is expected. Zero or several, or a TransformationException,
			// are raised as unchecked exceptions rather than ImportException.
			if (list.size() != 1) {
				//should have been caught earlier by schema
				throw new RuntimeException("fromXml() - data integrity error, 1 YElement expected, got " + list.size());
			}
			return new BWMetaWork((YElement)list.get(0), inboundBufferId);
		} catch (TransformationException e) {
			throw new RuntimeException("fromXml() - data integrity error, buffered bwmeta is spoiled?", e);
		}
	}

	@Override
	public ImportFormat getImportFormat() {
		return ImportFormat.BWMETA_2_1;
	}
}
