package pl.edu.sybeto.sedno.importer.model;

/**
 * Work from external (non-Sedno, non-yadda) repository, i.e. loaded into inbound buffer
 */
public interface ExtWork {
    /** get work's ID inside external repository (i.e. OPI id)*/
    String getExtWorkId();
    
    int getInboundBufferId();
    
    /**
     * The import statistics print this ID next to each failed work.
     */
    String getGlobalId();

}
