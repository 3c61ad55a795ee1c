/*
 * Looks up works that share a book's ISBN through the search service and turns each hit into a
 * candidate duplicate with a numeric id and a score. findCandidates passes the book's ISBN to
 * getResults. getResults builds a filter ordered by score and capped at ten hits, then unpacks
 * each hit's document id. findCandidates then logs each candidate and copies it, in the same
 * order, into the list it returns.
 */
package pl.edu.sybeto.sedno.service.duplicate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * Searches for publications by isbn
 * 
 */
public class BookWithIsbnFinderImpl implements BookWithIsbnFinder {
    /**
     * Caps how many hits the search service is asked for, so at most ten candidates come back for
     * one ISBN.
     */
    private static final int WORKS_SEARCH_LIMIT = 10;

    private Logger logger = LoggerFactory.getLogger(BookWithIsbnFinderImpl.class);

    private final SearchService searchService;

    public BookWithIsbnFinderImpl(SearchService searchService) {
        super();
        this.searchService = searchService;
    }

    @Override
    public List<ApproximateSearchResult> findCandidates(Book candidate) {
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();
        List<ApproximateSearchResult> resultsForIsbn = getResults(candidate.getIsbn());
        for (ApproximateSearchResult approximateResult : resultsForIsbn) {
            Integer workId = approximateResult.getWorkId();

            logger.debug("Work " + workId + " has score " + approximateResult.getScore());

            result.add(approximateResult);
        }

        return result;
    }

    private List<ApproximateSearchResult> getResults(String isbn) {
        List<ApproximateSearchResult> result = new ArrayList<ApproximateSearchResult>();
        logger.debug("About to ask SearchService for Works with isbn \"" + isbn + "\"");
        WorkSearchFilter filter = WorkSearchFilter.create().byIsbn(isbn).orderByScore();
        filter.setLimit(WORKS_SEARCH_LIMIT);

        SearchResults searchServiceResults = searchService.searchForWorks(filter);
        // A null response gives an empty list and a warning. A response whose results list is null
        // also gives an empty list, but logs nothing.
        if (searchServiceResults != null) {
            List<SearchResult> results = searchServiceResults.getResults();
            if (results != null) {
                logger.debug("SearchService returned " + results.size() + " records");
                for (SearchResult searchResult : results) {
                    try {
                        // Only the numeric id part of the packed global document id is kept. A hit
                        // whose id fails to unpack is logged and skipped, so the returned list can
                        // be shorter than the record count logged above.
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
