/*
 * Finds existing works that may duplicate a candidate work. The QueriesComputer turns the
 * candidate into a list of title queries, and each query is run as a title search through the
 * SearchService. Each hit's global document id is unpacked into a work id, and a hit is kept when
 * its score reaches the minimum. Results keep the order of the queries, and each work id appears
 * at most once, carrying the score from the first query that accepted it.
 */
package pl.edu.sybeto.sedno.service.duplicate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * Searches for Works only.
 */
public class ApproximatePublicationFinderImpl implements ApproximatePublicationFinder {

    private Logger logger = LoggerFactory.getLogger(ApproximatePublicationFinderImpl.class);

    private final SearchService searchService;
    private final QueriesComputer queriesComputer;

    public ApproximatePublicationFinderImpl(SearchService searchService, QueriesComputer queriesComputer) {
        this.searchService = searchService;
        this.queriesComputer = queriesComputer;
    }

    @Override
    public List<ApproximateSearchResult> findCandidates(Work candidate, double minimumScore) {
        // the final result
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();

        // Query order matters: the first accepted hit for a work wins, so earlier queries decide
        // which score is reported.
        List<String> approximateTitles = queriesComputer.computeQueries(candidate);
        Set<Integer> workIdsSet = new HashSet<Integer>();

        for (String approxTitle : approximateTitles) {
            // approximate results for a given query
            List<ApproximateSearchResult> resultsForTitle = getApproxResults(approxTitle);
            for (ApproximateSearchResult approximateResult : resultsForTitle) {
                Integer workId = approximateResult.getWorkId();
                logger.debug("Work " + workId + " has score " + approximateResult.getScore());
                // Only accepted ids go into workIdsSet, so a work that fell below minimumScore for
                // one query can still be accepted from a later query where it scored higher.
                if ((!workIdsSet.contains(workId)) && (approximateResult.getScore() >= minimumScore)) {
                    logger.debug("Accepting Work " + workId);
                    workIdsSet.add(workId);
                    result.add(approximateResult);
                }
            }
        }

        return result;
    }

    /** 
     * Extracts candidates that are <code>Work</code>s from <code>searchService</code>'s results*/
    private List<ApproximateSearchResult> getApproxResults(String approxTitle) {
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();

        logger.debug("About to ask SearchService for Works with title \"" + approxTitle + "\"");
        SearchResults searchServiceResults = searchService.searchForWorks(WorkSearchFilter.create().byTitleParserAnd(approxTitle));
        // A null SearchResults is logged as a warning and gives an empty list; a null results list
        // inside it gives an empty list without a warning.
        if (searchServiceResults != null) {
            List<SearchResult> results = searchServiceResults.getResults();
            if (results != null) {
                logger.debug("SearchService returned " + results.size() + " records");
                for (SearchResult searchResult : results) {
                    // A hit whose document id cannot be unpacked is logged and skipped, so one bad
                    // id does not lose the other hits of the query.
                    try {
                        int actualPublicationId = ADataObjectUtil.unpackGlobalId_Id(searchResult.getDocId());
                        // The search score is passed through unchanged, so minimumScore must be
                        // given on the same scale as the SearchService scores.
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
