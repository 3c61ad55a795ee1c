/*
 * Builds a SearchResult from a SolrJ query response: matched documents become beans of the
 * requested class, alongside the total hit count, start offset and page size.
 */
package pl.edu.sybeto.sedno.service.solr;

import java.util.List;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.SimpleOrderedMap;

import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * Utility class for converting SOLR {@code QueryResponse} into {@code SearchResult}
 */
public abstract class SolrResponseToSearchResultConverter  {
    /**
     * Throws so the class is never instantiated, even through reflection.
     */
    private SolrResponseToSearchResultConverter() {
        throw new IllegalStateException("not to instantiate");
    }

    public static <T> SearchResult<T> convertToSearchResult(QueryResponse queryResponse, Class<T> resultRecordClass) {
        List<T> resultRecords = queryResponse.getBeans(resultRecordClass);
        SolrDocumentList solrDocumentList = queryResponse.getResults();

        // Page size comes from the request parameters echoed in the response header, so a missing
        // "rows" entry makes parseInt throw.
        @SuppressWarnings("unchecked")
        SimpleOrderedMap<Object> params = (SimpleOrderedMap<Object>) queryResponse.getHeader().get("params");
        // Hit count and offset are longs, narrowed to int here.
        SearchResult<T> searchResult = new SearchResult<>(resultRecords, (int) solrDocumentList.getNumFound(),
                (int) solrDocumentList.getStart(), Integer.parseInt((String) params.get("rows")));
        return searchResult;
    }
}
