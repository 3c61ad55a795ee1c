package pl.edu.sybeto.sedno.service.fulltext;

import java.util.List;

import pl.edu.sybeto.sedno.services.FileRecord;

/**
 * Service for lower-level administration (e.g. on the file-by-file level) within
 * the fulltexts subsystem.
 */
public interface FulltextAdminService {
    
    /**
     * Iterates over all files that seem to be outdated/unneeded/not managed
     * and removes them.
     * 
     * THIS SHOULD DELETE ACTUAL FULLTEXT FILES FROM DISK !!!!
     */
    public void removeUnknownFiles();
    
    /**
     * Removes single file from the storage (i.e. from disk of fulltexts)
     * 
     * THIS SHOULD DELETE ACTUAL FULLTEXT FILE FROM DISK !!!!
     */
    public void removeSingleFile(String path);
    
    /**
     * Gets full list of known "unknown" files.
     */
    public List<FileRecord> computeUnknownFiles();
}
