/*
 * Reads fulltext file records through DataObjectDAO: the files of one work, a single file by id,
 * or every file.
 */
package pl.edu.sybeto.sedno.service.fulltext;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.fulltext.FulltextFile;

public class FulltextRepositoryImpl implements FulltextRepository {
    
    @Autowired
    private DataObjectDAO dataObjectDAO; 
    

    @Override
    public List<FulltextFile> getFilesAssociatedWithWork(int workId) {
        Work work = dataObjectDAO.getNullAllowed(Work.class, workId);
        List<FulltextFile> result = new ArrayList<FulltextFile>();
        // Flattens the files of every fulltext of the work into one list; a missing work or a null
        // fulltext or file list adds nothing, so the result is empty rather than null.
        if (work != null) {
            List<Fulltext> fullTexts = work.getFulltexts();
            if (fullTexts != null) {
                for (Fulltext fullText : fullTexts) {
                    List<FulltextFile> files =fullText.getFiles();
                    if (files != null) {
                        result.addAll(files);
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    public FulltextFile loadFulltextFile(int fulltextFileId) {
        // The null-allowed lookup is used, so callers should expect null when no file has this id.
        return dataObjectDAO.getNullAllowed(FulltextFile.class, fulltextFileId);
    }

    @Override
    public List<FulltextFile> loadAllFiles() {
        return dataObjectDAO.getAll(FulltextFile.class);
    }

}
