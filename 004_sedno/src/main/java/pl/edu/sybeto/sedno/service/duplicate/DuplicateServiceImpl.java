package pl.edu.sybeto.sedno.service.duplicate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.functools.Filter;
import pl.edu.sybeto.common.functools.FuncTools;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.ServiceUtil;
import pl.edu.sybeto.sedno.services.DuplicateService;
import pl.edu.sybeto.sedno.services.SimilarityService;
import pl.edu.sybeto.sedno.services.WorkRepository;

/**
 * Basic implementation of DuplicateService
 * 
 * TODO this implementation has several methods that should be extracted:
 * * searching for approximate candidates (should we treat it separately in DuplicateService?)
 * * loading the Works found by SearchService
 * * using SimilarityService
 * 
 */
public class DuplicateServiceImpl implements DuplicateService {
    
    private Logger logger = LoggerFactory.getLogger(DuplicateServiceImpl.class);
    
    /**
     * Threshold used for approximate publications search.
     * 
     * This is the value that is being used to dump "candidate quality" - that is,
     * if some article returned from SearchService finds impossible to become a 
     * possible duplicate, it shall not be enumerated at all.
     * 
     * Obviously the threshold should be lower than preciseMinimalScore / SimilarityService's threshold.
     */
    private final double approximateMinimalScore;
    
    /**
     * These fields are package-private and injected by Spring, not through the constructor.
     */
    @Autowired
    ApproximatePublicationFinder approximatePublicationFinder;
    
    @Autowired
    WorkRepository workRepository;

    @Autowired
    BookWithIsbnFinder bookWithIsbnFinder;
    
    @Autowired
    SimilarityService<Work, Work> similarityService;
    
    /**
     * The score that must be matched by a candidate in order to qualify as a duplicate.
     * 
     * Value used to verify whether a Work candidate loaded from DB by 
     * SearchService is really similar to base Work.
     * @see {@link #approximateMinimalScore}
     */
    private final double preciseMinimalScore;
    
    
    
    /**
     * Constructor that sets minimal values of similarity accepted
     * 
     * @param approximateMinimalScore "rough" minimal value of similarity
     * @param preciseMinimalScore "precise" minimal value of similarity
     */
    public DuplicateServiceImpl(double approximateMinimalScore, double preciseMinimalScore) {
        // The order of the two thresholds is not checked. Works scoring below
        // approximateMinimalScore never reach the precise check, whatever preciseMinimalScore is.
        this.approximateMinimalScore = approximateMinimalScore;
        this.preciseMinimalScore = preciseMinimalScore;
    }
    
    @Override
    public List<Work> getDuplicates(final Work candidate) {
        // Logging runs before validation and tolerates a null candidate; validation then rejects
        // it.
        logGetDuplicatesRequest(candidate);
        validateGetDuplicatesRequest(candidate);
        
        logger.debug("About to get list of duplicate candidates...");
        List<ApproximateSearchResult> possibleDuplicatesList = 
            approximatePublicationFinder.findCandidates(candidate, approximateMinimalScore);
        
        // A null list is a system error. An empty list simply yields an empty result.
        if (possibleDuplicatesList == null) {
            throw new SednoSystemException("Approximate publication finder returned null list of possible duplicates");
        }
        else {
            logger.debug("OK, got list of possible candidates (" + 
                possibleDuplicatesList.size() + " elements), will remove the base object and load the rest from DB");
            possibleDuplicatesList = FuncTools.filterList(possibleDuplicatesList, new Filter<ApproximateSearchResult>() {
                @Override
                public boolean check(ApproximateSearchResult value) {
                    // Removes the candidate itself, so it is not reported as its own duplicate.
                    return value.getWorkId() != candidate.getIdWork();
                }
            });
            
            // Ids no longer present in the database are skipped silently, so this list can be
            // shorter than the search results.
            List<Work> possibleDuplicatedWorks = loadWorks(possibleDuplicatesList);
            
            logger.debug("OK, loaded the actual Works from DB " +
                " (" + possibleDuplicatedWorks.size() + " elements), will perform precise checks now");
            return filterWorks(candidate, possibleDuplicatedWorks);
        }
    }
    
    /**
     * Other books found by the ISBN of the given book (no similarity check).
     */
    @Override
    public List<Work> getDuplicatesByIsbn(final Book candidate) {
        logGetDuplicatesRequest(candidate);
        validateGetDuplicatesRequest(candidate);

        List<ApproximateSearchResult> possibleDuplicatesList = bookWithIsbnFinder.findCandidates(candidate);
        if (possibleDuplicatesList == null) {
            throw new SednoSystemException("Book with isbn finder returned null list of possible duplicates");
        }
        possibleDuplicatesList = FuncTools.filterList(possibleDuplicatesList, new Filter<ApproximateSearchResult>() {
            @Override
            public boolean check(ApproximateSearchResult value) {
                return value.getWorkId() != candidate.getIdWork();
            }
        });
        return loadWorks(possibleDuplicatesList);
    }

    private void logGetDuplicatesRequest(Work candidate) {
        String title = (candidate != null) ? candidate.getOriginalTitle() : "<NULL>";
        title = (title == null) ? "<NULL>" : "\"" + title + "\"";
        logger.debug("Starting to look for duplicates of Work titled " + title + "...");
    }
    
    private void validateGetDuplicatesRequest(Work candidate) {
        if (candidate == null) {
            ServiceUtil.throwValidationException("candidate is null");
        }
    }
    
    /**
     * Load real Work objects from DB using the IDs of works 
     * as returned by Search Service
     * 
     * @param possibleDuplicatesList approximate search results
     * @return works found in DB
     */
    private List<Work> loadWorks(List<ApproximateSearchResult> possibleDuplicatesList) {
        List<Work> result = new ArrayList<Work>();
        
        for(ApproximateSearchResult approxResult : possibleDuplicatesList) {
            Work work = workRepository.getUninitializedWorkNullAllowed(approxResult.getWorkId());
            if (work != null) {
                result.add(work);
            }
        }    
        return result;
    }
    
    /**
     * From the given list of Work objects returns only these "similar enough" to baseWork
     * (and it's really a precise measure, that is we use the SimilarityService)
     * 
     * @param baseWork work the candidates are compared to
     * @param candidateWorks works to check
     * @return works whose similarity reaches preciseMinimalScore
     */
    private List<Work> filterWorks(Work baseWork, List<Work> candidateWorks) {
        List<Work> result = new ArrayList<Work>();
        
        for (Work candidateWork : candidateWorks) {
            // The base work is always passed first and the candidate second.
            double similarity = similarityService.measureSimilarity(baseWork, candidateWork);
            
            logger.debug("Similarity between Works " + baseWork.getIdWork() + " " +
                "and " + candidateWork.getIdWork() + " : " + similarity);
            
            // The threshold is inclusive: with preciseMinimalScore 0.8, a similarity of exactly
            // 0.8 is accepted.
            if (similarity >= preciseMinimalScore) {
                result.add(candidateWork);
            }
        }
        
        return result;
    }

}
