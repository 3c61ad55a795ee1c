/*
 * Contract for finding the record converter registered for a search-record type name.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public interface SearchResultRecordConverterFactory {
    <T extends SearchResultRecordConverter<? extends GuiSearchResultRecord>> T get(String searchResultRecordType);
}
