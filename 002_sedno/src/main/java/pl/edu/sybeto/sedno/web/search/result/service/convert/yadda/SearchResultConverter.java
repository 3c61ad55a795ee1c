/*
 * Contract for turning a page of search results into a typed GUI result, given the page size the
 * request used.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public interface SearchResultConverter {
    <T extends GuiSearchResultRecord> GuiSearchResult<T> convert(SearchResults searchResults, int requestPageSize);
}
