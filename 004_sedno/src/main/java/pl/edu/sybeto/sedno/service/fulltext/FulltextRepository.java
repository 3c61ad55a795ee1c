package pl.edu.sybeto.sedno.service.fulltext;

import java.util.List;

import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;

/**
 * Facade to DB for operating on Fulltext and FulltextFile entities.
 *
 */
public interface FulltextRepository {

    
    /**
     * Loads files for given work.
     */
    List<FulltextFile> getFilesAssociatedWithWork(int workId);

    /**
     * Gets full fulltext file descriptor. 
     */
    FulltextFile loadFulltextFile(int fulltextFileId);

    /**
     * Gets DB records of all known (i.e. uploaded) files.
     */
    List<FulltextFile> loadAllFiles();
}
