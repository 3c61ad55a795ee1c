/*
 * Wraps a buffered row's XML, external work id and buffer row id into a MappedWork; XmlBufferDAO
 * picks this factory for rows whose format is SEDNO_SIMPLE.
 */
package pl.edu.sybeto.sedno.importer.file;

import pl.edu.sybeto.sedno.importer.api.ExtWorkFactory;
import pl.edu.sybeto.sedno.importer.model.MappedWork;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;

public class MappedWorkFactory implements ExtWorkFactory {

	@Override
	public MappedWork fromInboundWork(String xml, String extWorkId, int inboundBufferId) {
		return new MappedWork(xml, extWorkId, inboundBufferId);
	}

	@Override
	public ImportFormat getImportFormat() {
		return ImportFormat.SEDNO_SIMPLE;
	}


}
