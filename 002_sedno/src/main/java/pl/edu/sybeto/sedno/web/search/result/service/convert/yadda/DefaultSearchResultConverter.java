/*
 * Turns a page of raw search results into a GUI result. Paging figures come from the first offset,
 * the total count and the page size. Each hit is then converted by the record converter that the
 * injected factory returns for its dtype field.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

@Service("searchResultConverter")
public class DefaultSearchResultConverter implements SearchResultConverter {
    private SearchResultRecordConverterFactory searchResultRecordConverterFactory;

    @Override
    public <T extends GuiSearchResultRecord> GuiSearchResult<T> convert(SearchResults searchResults, int requestPageSize) {
        GuiSearchResult<T> guiSearchResult = new GuiSearchResult<>();
        // An empty hit list returns a result with none of the paging fields set.
        if (searchResults.getResults().isEmpty()) {
            return guiSearchResult;
        }

        // The page number is one-based: with first 20 and page size 10, (20 + 10) / 10 gives page
        // 3. A page size of zero throws ArithmeticException.
        guiSearchResult.setPageNo((searchResults.getFirst() + requestPageSize) / requestPageSize);
        guiSearchResult.setFirstRecordPosition(searchResults.getFirst() + 1);
        guiSearchResult.setAllRecordsCount(searchResults.getCount());
        // Ceiling division: 25 records at 10 per page gives (25 + 9) / 10 = 3 pages.
        guiSearchResult.setAllPagesCount((searchResults.getCount() + (requestPageSize - 1)) / requestPageSize);
        for (SearchResult searchResult : searchResults.getResults()) {
            T guiResultRecord = convert(searchResult);
            guiSearchResult.addGuiResultRecord(guiResultRecord);
        }
        return guiSearchResult;
    }

    private <T extends GuiSearchResultRecord> T convert(SearchResult searchResult) {
        String searchResultRecordType = SearchResultConverterHelper.getSearchResultRecordType(searchResult);
        // An unknown dtype makes the factory throw, which aborts conversion of the whole page.
        SearchResultRecordConverter<T> searchResultRecordConverter = searchResultRecordConverterFactory.get(searchResultRecordType);
        return searchResultRecordConverter.convert(searchResult);
    }

    @Autowired
    public void setSearchResultRecordConverterFactory(SearchResultRecordConverterFactory searchResultRecordConverterFactory) {
        this.searchResultRecordConverterFactory = searchResultRecordConverterFactory;
    }
}
