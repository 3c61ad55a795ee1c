/*
 * Contract for running a search filter of type X into a result of T records, counting its matches
 * and naming the filter class it accepts.
 */
package pl.edu.sybeto.sedno.service.search.database.implementor;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

public interface SearchImplementor<X extends SearchFilter, T> {

	SearchResult<T> search(X searchQuery);

	int count(X searchQuery);

	Class<? extends SearchFilter> getSearchFilterClass();
	
}
