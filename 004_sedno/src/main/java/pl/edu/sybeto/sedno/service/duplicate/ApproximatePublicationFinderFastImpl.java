/*
 * Finds works that may duplicate a given work by running a score-ordered search on its original
 * title and keeping hits at or above a minimum score. findCandidates delegates the search to
 * getApproxResults, which builds a WorkSearchFilter limited to WORKS_SEARCH_LIMIT hits, turns each
 * hit's doc id into a work id and pairs it with the search score. The injected SearchService is
 * set once in the constructor and is the only outside dependency.
 */
package pl.edu.sybeto.sedno.service.duplicate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;

public class ApproximatePublicationFinderFastImpl implements ApproximatePublicationFinder {
    /**
     * Caps how many hits one title search returns, so findCandidates can give back at most ten
     * candidates.
     */
    private static final int WORKS_SEARCH_LIMIT = 10;
    
    private Logger logger = LoggerFactory.getLogger(ApproximatePublicationFinderFastImpl.class);
    
    private final SearchService searchService;
    
    
    //------------------------ CONSTRUCTOR --------------------------
   
    public ApproximatePublicationFinderFastImpl(SearchService searchService) {
        this.searchService = searchService;
    }
    
    
    @Override
    public List<ApproximateSearchResult> findCandidates(Work candidate, double minimumScore) {
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();

        List<ApproximateSearchResult> resultsForTitle = getApproxResults(candidate.getOriginalTitle());
        for (ApproximateSearchResult approximateResult : resultsForTitle) {
            Integer workId = approximateResult.getWorkId();
            logger.debug("Work " + workId + " has score " + approximateResult.getScore());
            
            // The bound is inclusive: with minimumScore 0.5 and scores 0.9, 0.5 and 0.3, the first
            // two are kept, in the order the search returned them.
            if (approximateResult.getScore() >= minimumScore) {
                result.add(approximateResult);
            }
        }

        return result;
    }

    
    //---------------------------- PRIVATE ---------------------------- 
    
    private List<ApproximateSearchResult> getApproxResults(String approxTitle) {
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();
        
        logger.debug("About to ask SearchService for Works with title \"" + approxTitle + "\"" );
        WorkSearchFilter filter = WorkSearchFilter.create()
                .byTitleParserOr(approxTitle)
                .orderByScore();
        filter.setLimit(WORKS_SEARCH_LIMIT);
        
        SearchResults searchServiceResults = searchService.searchForWorks(filter);
        // A null SearchResults or a null result list both yield an empty list; only the first case
        // is logged.
        if (searchServiceResults != null) {
            List<SearchResult> results = searchServiceResults.getResults();
            if (results != null) {
                logger.debug("SearchService returned "+results.size()+" records");
                for (SearchResult searchResult: results) {
                    try {
                        // A hit whose doc id cannot be unpacked is logged and skipped, so one bad
                        // hit does not discard the remaining hits.
                        int actualPublicationId = ADataObjectUtil.unpackGlobalId_Id(searchResult.getDocId());
                        result.add(new ApproximateSearchResultImpl(actualPublicationId, searchResult.getScore()));
                    } catch (Exception e) {
                        logger.error("Could not unpack the global id, ignoring", e);
                    }
                }
            }
        } else {
            logger.warn("SearchService returned null list of results");
        }
        
        return result;
    }

}
