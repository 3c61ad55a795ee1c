package pl.edu.sybeto.sedno.search;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * Basic service to find items which are saved in the database.
 */
public interface DatabaseSearchService {
    
    /**
     * Search for items according to the given filter.
     */
    public <E, T extends SearchFilter> SearchResult<E> search(T filter);
    
    /**
     * Calculates size of results from {@link #search(SearchFilter)} method with the same filter.
     */
    public <T extends SearchFilter> int count(T filter);
    
    
}
