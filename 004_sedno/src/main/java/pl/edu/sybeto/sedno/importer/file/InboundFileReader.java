package pl.edu.sybeto.sedno.importer.file;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.io.Files;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.data.api.DataFormatRecognizer;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.importer.api.InboundOneFileReader;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;
import pl.edu.sybeto.sedno.model.inter.ImportRun;

/**
 * Reads works from inbound files and puts into XmlBuffer (save into {@link InboundWork}). Concrete implementation is selected by
 * <ol>
 * <li> original file format recognized by {@link SednoImportFormatRecognizer}
 * <li> ImportFormat metadata specified by {@link InboundOneFileReader} Spring components
 * </ol>
 * Note: there are no bidirectional dependencies between this class and concrete {@link InboundOneFileReader} impls. This class depends
 * on whole interface to these components. When new format introduced, new implementation of {@link InboundOneFileReader} is written
 * and that's it.
 * 
 * @see SednoImportFormatRecognizer
 * 
 */
public final class InboundFileReader implements InboundOneFileReader {

	private DataFormatRecognizer<ImportFormat> recognize;

	/**
	 * Empty until setReaders runs, so until then every readOneFile call fails with "No reader" and
	 * no formats are reported.
	 */
	private Map<ImportFormat, InboundOneFileReader> readers = Collections.emptyMap();


	public InboundFileReader(DataFormatRecognizer<ImportFormat> recognizer) {
        this.recognize = recognizer;
    }

    @Autowired
	public void setReaders(Collection<InboundOneFileReader> readers) {
		// Each reader is registered under every format it declares; if two readers declare the
		// same format, the later one in the collection wins.
		EnumMap<ImportFormat, InboundOneFileReader> map = Maps.newEnumMap(ImportFormat.class);
		for (InboundOneFileReader reader : readers)
		for (ImportFormat f : reader.getImportFormats())
			map.put(f, reader);
		this.readers = map;
	}

	@Override
	public int readOneFile(File f, SourceSystem inSourceSystem, ImportRun run) {
		// The format comes from the file content, not its name; an unrecognized file fails the
		// whole call instead of being skipped.
		Optional<ImportFormat> format = recognize.apply(Files.newInputStreamSupplier(f));
		if (format.isPresent()) {
			InboundOneFileReader reader = readers.get(format.get());
			if (reader != null) {
				return reader.readOneFile(f, inSourceSystem, run);
			} else {
				throw new SednoSystemException("No reader for "+format.get());
			}
		} else {
			throw new SednoSystemException("Could not recognize format of "+f);
		}
	}

	@Override
	public Set<ImportFormat> getImportFormats() {
		// Read-only view of the formats that some injected reader handles.
		return Collections.unmodifiableSet(readers.keySet());
	}

}
