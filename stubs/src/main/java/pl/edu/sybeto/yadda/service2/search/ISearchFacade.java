// Stand-in for the maker's Yadda service layer (pl.edu.sybeto.yadda.service2.search): runs a search on a named index.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface ISearchFacade {
    /** requestedFields: the stored fields to return for each hit, null for all. */
    SearchResults search(String indexId, SearchQuery query, String[] requestedFields) throws ServiceException;
}
