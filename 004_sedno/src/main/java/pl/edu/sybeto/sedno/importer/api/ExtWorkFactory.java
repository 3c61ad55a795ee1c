package pl.edu.sybeto.sedno.importer.api;

import pl.edu.sybeto.sedno.importer.model.ExtWork;
import pl.edu.sybeto.sedno.model.inter.ImportFormat;

/**
 * Creates {@link ExtWork} instances on the basis of data (XML) buffered in {@link ImportInboundWork}.
 * Implementations are Spring beans able to select proper factory basing on {@link ImportInboundWork#importFormat}.
 * */
public interface ExtWorkFactory
{
    /**
     * @param xml natural content
     * @param extWorkId external work id (whatever the source system or format, it is extracted)
     * @param inboundBufferId of {@link ImportInboundWork}
     */
    ExtWork fromInboundWork(String xml, String extWorkId, int inboundBufferId);

    /**
     * The format this factory handles, used to pick the factory that matches a buffered work's
     * import format.
     */
    ImportFormat getImportFormat();
}
