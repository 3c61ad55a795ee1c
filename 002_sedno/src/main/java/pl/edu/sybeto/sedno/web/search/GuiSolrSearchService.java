/*
 * Performs a GUI search through SearchService. A converter chosen by the request's runtime class
 * builds a SearchFilter, SearchService runs it and returns raw SearchResults, and the yadda
 * SearchResultConverter turns those into a GUI result, using the request's page size. All three
 * dependencies come through autowired setters and must be set before search is called. The class
 * is package-private, so only types in this package, such as GuiSearchService, can reference it.
 */
package pl.edu.sybeto.sedno.web.search;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.services.search.SearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.service.convert.SearchRequestConverter;
import pl.edu.sybeto.sedno.web.search.request.service.convert.SearchRequestConverterFactory;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.service.convert.yadda.SearchResultConverter;

@Service(value="guiSolrSearchService")
class GuiSolrSearchService {
    
    private SearchService searchService;
    
    private SearchRequestConverterFactory searchRequestConverterFactory;
    
    private SearchResultConverter searchResultConverter;
    
    
    /**
     * Type parameter names are swapped relative to the other services: here E is the request type
     * and T the result record type.
     */
    public <E extends GuiSearchRequest, T extends GuiSearchResultRecord> GuiSearchResult<T> search(E guiSearchRequest) {
        SearchRequestConverter<E> searchRequestConverter = searchRequestConverterFactory.get(guiSearchRequest.getClass());
        SearchFilter searchFilter = searchRequestConverter.convert(guiSearchRequest);
        SearchResults rawResults = searchService.search(searchFilter);
        // Unlike the database path, the result converter also receives the request's page size as
        // an int.
        return searchResultConverter.convert(rawResults, guiSearchRequest.getIntPageSize());
    }
    
    @Autowired
    public void setSearchService(SearchService searchService) {
        this.searchService = searchService;
    }
    
    @Autowired
    public void setSearchRequestConverterFactory(SearchRequestConverterFactory searchRequestConverterFactory) {
        this.searchRequestConverterFactory = searchRequestConverterFactory;
    }
    
    @Autowired
    public void setSearchResultConverter(SearchResultConverter searchResultConverter) {
        this.searchResultConverter = searchResultConverter;
    }
}
