/*
 * Contract for converting one raw search hit into a GUI record of type T.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public interface SearchResultRecordConverter<T extends GuiSearchResultRecord> {
    T convert(SearchResult searchResult);
}
