package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.AbstractDict;
import pl.edu.sybeto.sedno.model.meta.WorkMetadata;

/**
 * Contains helping methods for WorkMetadata.
 * 
 *
 */
public class WorkMetadataHelper {

    
    /**
     * Extracts the list of {@link AbstractDict}s from the given metadata.
     * 
     * @param workMetadata source WorkMetadata
     * 
     * @return extracted list, or null if the input was null/empty
     */
    public static List<AbstractDict> extractAbstractDicts(WorkMetadata workMetadata) {
        // Null and empty metadata both give null rather than an empty list, so callers must check
        // for null before iterating.
        if ((workMetadata==null) || (workMetadata.isEmpty())) {
            return null;
        }
        
        return workMetadata.extractDicts();
        
    }
    
    
    
}
