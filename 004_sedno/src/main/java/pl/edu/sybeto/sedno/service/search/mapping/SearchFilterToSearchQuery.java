package pl.edu.sybeto.sedno.service.search.mapping;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;

/**
 * Mapper from instances of {@link SearchFilter} to {@link SearchQuery}.
 * <br/>
 * Instances of this class map just the common parameters of the {@link SearchFilter}.
 *  
 */  
public class SearchFilterToSearchQuery extends AbstractSearchQueryMapper implements MapFunction<SearchFilter, SearchQuery> {

	@Override
	public SearchQuery apply(final SearchFilter searchFilter) {
	    return prepareCommonSearchQuery(searchFilter);
	}

}
