/*
 * Looks up an incoming work by its DOI and, only when that finds nothing, by its NUKAT identifier.
 * When a stored identifier with the same type and value exists, the stored work is loaded in full
 * and compared with the incoming one. It is returned as the duplicate if the similarity reaches
 * the threshold; otherwise an ImportException is thrown. Each match is counted in this filter's
 * stats, taken from the import context, under an action label for that identifier type. A null
 * result means neither identifier matched.
 */
package pl.edu.sybeto.sedno.service.work;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.dao.work.WorkIdentifierRepository;
import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.model.WorkFilterStats;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.WorkDeduplicateFilter;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * Filter to check if a work with given identifier exists in sedno 
 * and works calculating similarity measure between imported and existing work
 */
public class DeduplicateWorkByIdentifierFilter implements WorkDeduplicateFilter {

    Logger logger = LoggerFactory.getLogger(DeduplicateWorkByIdentifierFilter.class);
    
	/**
	 * The rejection test is a strict less-than, so a score of exactly 0.8 is accepted while 0.79
	 * throws.
	 */
	private final double minimalScore = 0.8;	
	
	/**
	 * These labels are passed to incAction, so DOI and NUKAT matches are counted separately in the
	 * filter stats.
	 */
	public static final String ACTION_FOUND_EXISTING_WORK_BY_DOI = "found existing work by DOI";
	public static final String ACTION_FOUND_EXISTING_WORK_BY_NUKAT_ID = "found existing work by NUKAT id";
	
	@Autowired
	SimilarityService<Work, Work> similarityService;

	@Autowired
	WorkIdentifierRepository workIdentifierRepository;

	@Autowired
	WorkRepository workRepository;
	
	@Override
	public String getFilterName() {
		return DeduplicateWorkByIdentifierFilter.class.getSimpleName();
	}

	@Override
	public Work doFilter(Work work, ImportExecutionContext ctx) throws ImportException {

	    // The same stats object is handed to both lookups, so both identifier types count into
	    // this filter's one WorkFilterStats.
	    WorkFilterStats fStats = ctx.getFilterStats(this);
	    
	    // When a DOI match is too dissimilar, the exception leaves the method here, so NUKAT is
	    // never tried for that work.
	    Work existingWork = doFilterWithWorkIdentifierType(work, WorkIdentifierType.DOI, ACTION_FOUND_EXISTING_WORK_BY_DOI, fStats);
	    if(existingWork == null){
	    	existingWork = doFilterWithWorkIdentifierType(work, WorkIdentifierType.NUKAT_ID, ACTION_FOUND_EXISTING_WORK_BY_NUKAT_ID, fStats);
	    }
	    
	    return existingWork;
	}
	
	
	/**
	 * Returns null when the work has no identifier of this type or no stored identifier matches
	 * its value. Otherwise it returns the stored work or throws on low similarity.
	 */
	private Work doFilterWithWorkIdentifierType(Work work, WorkIdentifierType type, String actionType, WorkFilterStats fStats) throws ImportException{
    	
		WorkIdentifier id = work.getIdentifier(type);
		
		if(id != null){
			logger.debug("id: " + id.getValue() + " type: " + type.toString());
			// The lookup uses both type and value, so the same value under another identifier type
			// does not match.
			WorkIdentifier workIdentifier = workIdentifierRepository.findWorkIdentifierAndAssociatedWork(type, id.getValue());
    		if(workIdentifier!=null){
				// found existing work
        		Work existingWork = workRepository.getInitializedWork(workIdentifier.getWork().getIdWork());
    			double similarity = similarityService.measureSimilarity(work, existingWork);
    			logger.debug("score uzyskany w measureSimilarity: " + similarity);
    			// For example, a similarity of 0.75 is below 0.8 and throws with the identifier
    			// value, its type and the stored work id as message arguments.
    			if(similarity < minimalScore){
                    // same ID, but the works are significantly different
                    //    TODO consider adding new WorkIdentifier to the current work 
                    //         and mark it as a duplicate (WorkRelation, WorkRole.idOriginalWork)
                    throw new ImportException(ImportException.Category.WORK_DEDUPLICATION, 
                            code("dataMismatch"), 
                            new Object[]{id.getValue(), id.getType(), existingWork.getIdWork()});                 
                }
        		// ok, works similar enough
                fStats.incAction(actionType);
                return existingWork; // return duplicate
    		}
		}
		return null;
	}
	

	/**
	 * Builds the message key as the class canonical name, a dot and the suffix, for example the
	 * canonical name followed by ".dataMismatch".
	 */
	private String code(String specific){
        return this.getClass().getCanonicalName() + "." + specific;
    }
	
}
