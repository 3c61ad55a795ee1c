/*
 * Runs a GUI search in four steps: it picks a request converter for the concrete request type,
 * turns the request into a search filter, runs that filter through the search service, and
 * converts the raw results into a GUI result sized by the request's page size. The three
 * collaborators are injected through setters and must all be set before search is called.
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

/**
 * GUI search service using ICM Yadda search engine.
 *
 */
@Service("guiYaddaSearchService")
class GuiYaddaSearchService {
    
    private SearchService searchService;
    
    private SearchRequestConverterFactory searchRequestConverterFactory;
    
    private SearchResultConverter searchResultConverter;
    
    public <E extends GuiSearchRequest, T extends GuiSearchResultRecord> GuiSearchResult<T> search(
            E guiSearchRequest) {
        
        // The lookup uses the runtime class of the request, not the declared type E, so the
        // converter chosen matches the concrete request subtype.
        SearchRequestConverter<E> searchRequestConverter = searchRequestConverterFactory.get(guiSearchRequest.getClass());
        
        SearchFilter searchFilter = searchRequestConverter.convert(guiSearchRequest);
        
        SearchResults rawResults = searchService.search(searchFilter);
        
        // The page size is passed as a plain int for the result converter to use when building the
        // page. The record type T is fixed only by what the caller assigns the result to.
        return searchResultConverter.convert(rawResults, guiSearchRequest.getPageSize().getIntValue());
    }

    @Autowired
    public void setSearchService(SearchService searchService) {
        this.searchService = searchService;
    }

    @Autowired
    public void setSearchRequestConverterFactory(
        SearchRequestConverterFactory searchRequestConverterFactory) {
        this.searchRequestConverterFactory = searchRequestConverterFactory;
    }

    @Autowired
    public void setSearchResultConverter(SearchResultConverter searchResultConverter) {
        this.searchResultConverter = searchResultConverter;
    }

}
