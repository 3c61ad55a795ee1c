/*
 * Runs a GUI search request against the database. A converter chosen by the request's class turns
 * the request into a SearchFilter, DatabaseSearchService executes that filter, and
 * SearchResultConverter maps the raw result into a GUI result. count repeats the same
 * request-to-filter step but returns only the number of matches. All three collaborators are
 * field-injected by Spring, so both methods need a container-built instance.
 */
package pl.edu.sybeto.sedno.web.search;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.service.convert.SearchRequestConverter;
import pl.edu.sybeto.sedno.web.search.request.service.convert.SearchRequestConverterFactory;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.SearchResultConverter;

@Service(value="guiDatabaseSearchService")
public class GuiDatabaseSearchService {
    
    @Autowired
    private DatabaseSearchService databaseSearchService;
    
    @Autowired
    private SearchResultConverter searchResultConverter;
    
    @Autowired
    private SearchRequestConverterFactory searchRequestConverterFactory;
    
    
    public <T extends GuiSearchRequest, E extends GuiSearchResultRecord>
            GuiSearchResult<E> search(T guiSearchRequest) {
        
        // The converter lookup uses the runtime class of the request rather than the static type
        // T.
        SearchRequestConverter<T> searchRequestConverter = searchRequestConverterFactory.get(guiSearchRequest.getClass());
        SearchFilter searchFilter = searchRequestConverter.convert(guiSearchRequest);
        SearchResult<E> searchResult = databaseSearchService.search(searchFilter);
        
        return searchResultConverter.convert(searchResult);
    }
    
    /**
     * Shares the conversion step with search; only the final call to the database service differs.
     */
    public <T extends GuiSearchRequest> int count(T guiSearchRequest) {
        SearchRequestConverter<T> searchRequestConverter = searchRequestConverterFactory.get(guiSearchRequest.getClass());
        SearchFilter searchFilter = searchRequestConverter.convert(guiSearchRequest);
        return databaseSearchService.count(searchFilter);
    }
}
