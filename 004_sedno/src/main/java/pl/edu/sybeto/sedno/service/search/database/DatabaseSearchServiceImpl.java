/*
 * Keeps a registry of search implementors keyed by filter class. Spring fills it through the
 * autowired setter. search and count both find the implementor for the filter's exact runtime
 * class and delegate to it, so the setter must run before the first call.
 */
package pl.edu.sybeto.sedno.service.search.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.sedno.search.DatabaseSearchService;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.service.search.database.implementor.SearchImplementor;

/**
 * Runs a database search with the {@link SearchImplementor} registered for the class of the
 * given filter.
 */
public class DatabaseSearchServiceImpl implements DatabaseSearchService {

    /**
     * Keys are exact classes: a subclass of a registered filter class finds no implementor.
     */
    private Map<Class<? extends SearchFilter>, SearchImplementor<?, ?>> implementors = new HashMap<Class<? extends SearchFilter>, SearchImplementor<?, ?>>();

    @Autowired
    public void setSearchImplementors(List<SearchImplementor<?, ?>> searchImplementors) {
        for (SearchImplementor<?, ?> implementor : searchImplementors) {
            // If two implementors report the same filter class, the one later in the list replaces
            // the earlier one.
            implementors.put(implementor.getSearchFilterClass(), implementor);
        }
    }

    @Override
    @Transactional // not read-only: the institution report implementors create temporary tables
    @SuppressWarnings("unchecked")
    public <E, T extends SearchFilter> SearchResult<E> search(T filter) {
        // The unchecked cast holds because each map entry pairs a filter class with the
        // implementor that reported it.
        return ((SearchImplementor<T, E>) getImplementor(filter)).search(filter);
    }

    @Override
    @Transactional // not read-only: the institution report implementors create temporary tables
    @SuppressWarnings("unchecked")
    public <T extends SearchFilter> int count(T filter) {
        return ((SearchImplementor<T, ?>) getImplementor(filter)).count(filter);
    }

    private SearchImplementor<?, ?> getImplementor(SearchFilter filter) {
        // getClass() gives the runtime class, so the match is on the concrete filter type, not the
        // declared one.
        SearchImplementor<?, ?> implementor = implementors.get(filter.getClass());
        if (implementor == null) {
            throw new IllegalArgumentException("no search implementor for " + filter.getClass().getName());
        }
        return implementor;
    }
}
