/*
 * Streams candidate works for a work's original title, running one search per computed title query
 * only when more results are needed. The constructor derives the query list, and both hasNext and
 * next call refresh. refresh moves through the queries until one yields hits or none remain,
 * buffering the hits in readyData. Each hit becomes a SearchResult whose id is the numeric work id
 * and whose source system is the PBN constant.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.common.model.ADataObjectUtil;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Chapter;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.sedno.service.duplicate.QueriesComputer;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;
import pl.edu.sybeto.sedno.services.search.SearchService;

/**
 * An iterator returned by a {@link SednoPublicationDataSource} for traversing through candidates for certain work
 * 
 */

public class SednoPublicationIterator implements Iterator<SearchResult> {
    
    private static final String PBN = StandardSourceSystem.PBN.getItem();

    private Logger logger = LoggerFactory.getLogger(SednoPublicationIterator.class);

    private final SearchService searchService;
    
    /**
     * Data already obtained from the search service, but not yet returned by the {@link #next()} method
     */
    private LinkedList<SearchResult> readyData = new LinkedList<SearchResult>();
    
    /**
     * Queries to generate candidates for
     */
    private final List<String> titleQueries;

    /**
     * Index of the last used title
     */
    private int currentTitleIndex;

    
    public SednoPublicationIterator(CandidateSearchCriteria criteria, QueriesComputer queriesComputer, SearchService searchService) {
        titleQueries = queriesComputer.computeQueries(criteria.getWork().getOriginalTitle());
        this.searchService = searchService;
        // Starting at -1 means the first refresh increments to index 0, so the first query is not
        // skipped.
        currentTitleIndex = -1;
    }

    @Override
    public boolean hasNext() {
        // Can trigger searches, but it never consumes an element; while the buffer is non-empty,
        // further calls run no new search.
        refresh();
        return !readyData.isEmpty();
    }

    @Override
    public SearchResult next() {
        refresh();
        if (readyData.isEmpty()) {
            throw new NoSuchElementException();
        }
        return readyData.removeFirst();
    }

    @Override
    public void remove() {
        throw new RuntimeException("Method remove in SednoPublicationIterator not implemented!");
    }
    
    /**
     * Loads candidates for the following title queries until some data is ready or the queries run out
     */
    private void refresh() {
        // Queries whose search returns nothing are skipped within one call: with three queries
        // where only the third gets hits, a single refresh runs all three searches. The loop stops
        // at index size-1, so an empty query list yields no data.
        while (readyData.isEmpty() && currentTitleIndex < titleQueries.size()-1) {
            currentTitleIndex++;
            String currentTitle = titleQueries.get(currentTitleIndex);
            List<SearchResult> candidates = getCandidatesForTitle(currentTitle);
            readyData.addAll(candidates);
        }
    }

    private List<SearchResult> getCandidatesForTitle(String title) {
        List<SearchResult> results = new ArrayList<SearchResult>();
        logger.debug("About to ask SearchService for Works with title \"" + title + "\"");
        SearchResults searchServiceResults = searchService.searchForWorks(WorkSearchFilter.create().byTitleParserAnd(title));
        // A null response is logged and gives an empty list; a non-null response with a null
        // result list also gives an empty list, without a warning. Either way, refresh moves on to
        // the next query.
        if (searchServiceResults != null) {
            List<pl.edu.sybeto.ceon.search.model.searching.SearchResult> searchResults = searchServiceResults.getResults();
            if (searchResults != null) {
                logger.debug("SearchService returned " + searchResults.size() + " records");
                for (pl.edu.sybeto.ceon.search.model.searching.SearchResult searchResult : searchResults) {
                    results.add(convertSearchResultToCandidate(searchResult));
                }
            }
        } else {
            logger.warn("SearchService returned null list of results");
        }
        return results;
    }


    private SearchResult convertSearchResultToCandidate(pl.edu.sybeto.ceon.search.model.searching.SearchResult searchResult) {
        // The document id packs the work class and the numeric id together; both are unpacked from
        // it.
        int workId = ADataObjectUtil.unpackGlobalId_Id(searchResult.getDocId());
        String workClass = ADataObjectUtil.unpackGlobalId_Class(searchResult.getDocId());
        String title = getField(searchResult, "workTitle");
        // Stays null for any class other than Article, Book or Chapter; a class name can equal
        // only one of them, so at most one branch applies.
        WorkType workType = null;
        if (Article.class.getName().equals(workClass)) {
            workType = WorkType.ARTICLE;
        }
        if (Book.class.getName().equals(workClass)) {
            workType = WorkType.BOOK;            
        }
        if (Chapter.class.getName().equals(workClass)) {
            workType = WorkType.CHAPTER;                                    
        }
        // The id is the numeric work id as a decimal string, e.g. 42 becomes "42", which
        // getDetails parses back.
        SearchResult candidate = new SearchResult(workId+"", PBN, title, workType);
        return candidate;
    }
    
    /**
     * Returns the first value of the first field with the given name that has a non-empty value
     * array. Matching fields with null or empty values are passed over, and null is returned when
     * none qualifies or the field list is null.
     */
    private String getField(pl.edu.sybeto.ceon.search.model.searching.SearchResult searchResult, String fieldName) {
        if (searchResult.getFields() != null) {
            for (ResultField field : searchResult.getFields()) {
                if (fieldName.equals(field.getName())) {
                    if (field.getValues() != null && field.getValues().length>0) {
                        return field.getValues()[0];
                    }
                }
            }
        }
        return null;
    }
}
