/*
 * Rejects a work during import preprocessing when the duplicate service reports any existing
 * match, and otherwise passes it through unchanged. Both rejection paths raise an ImportException
 * in the deduplication category with the same error code, so callers can recognise a duplicate
 * without parsing the message.
 */
package pl.edu.sybeto.sedno.importer.process;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.DuplicateService;
import pl.edu.sybeto.sedno.services.PreprocessingWorkFilter;

public class DeduplicateFilter implements PreprocessingWorkFilter{

    Logger logger = LoggerFactory.getLogger(DeduplicateFilter.class);
    
    public static final String DUPLICATE_ERROR_CODE = "duplicate";
    
    
    @Autowired
    private DuplicateService duplicateService;
    
    @Override
    public Work doFilter(Work work, ExecutionContext ctx) throws ImportException {
        List<Work> list = duplicateService.getDuplicates(work);
        // A null or empty result means no duplicate was found, so the work continues unchanged.
        if (list == null || list.size() == 0)
            return work;
        if (list.size() == 1)
            throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, "work recognized as duplicate to "+list.get(0).getGlobalId(), DUPLICATE_ERROR_CODE); 
        if (list.size() > 1)
            throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, "work recognized as duplicate to ... many", DUPLICATE_ERROR_CODE); 
        
        return work;
    }

}
