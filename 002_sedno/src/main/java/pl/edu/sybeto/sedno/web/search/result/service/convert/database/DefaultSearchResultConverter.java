/*
 * Turns a storage-level SearchResult into a GuiSearchResult. It sets the paging figures first,
 * then converts each record in order with the converter the factory picks for that record's class.
 * The factory arrives by setter injection and must be set before convert is called.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

@Service("sednoSearchResultConverter")
public class DefaultSearchResultConverter implements SearchResultConverter {

  private SearchResultRecordConverterFactory searchResultRecordConverterFactory;

  @Override
  public <T extends GuiSearchResultRecord, E> GuiSearchResult<T> convert(SearchResult<E> searchResult) {
    GuiSearchResult<T> guiSearchResult = new GuiSearchResult<T>();
    // An empty page returns a fresh result with no paging fields and no records.
    if(searchResult.getResultRecords().isEmpty()) {
      return guiSearchResult;
    }
    
    // 1-based page of the first record; limit must be positive. Position 20, limit 20:
    // (20+20)/20 = 2.
    guiSearchResult.setPageNo((searchResult.getFirstRecordPosition() + searchResult.getLimitOfRecords())
        / searchResult.getLimitOfRecords());
    // Shifts the 0-based position to 1-based for display: 0 becomes 1.
    guiSearchResult.setFirstRecordPosition(searchResult.getFirstRecordPosition() + 1);
    guiSearchResult.setAllRecordsCount(searchResult.getAllRecordsCount());
    
    if(searchResult.getAllRecordsCount() != null) {
      // Ceiling division: 45 records with a limit of 20 give (45+19)/20 = 3 pages. A null total
      // leaves the page count unset.
      guiSearchResult.setAllPagesCount((searchResult.getAllRecordsCount().intValue() + (searchResult.getLimitOfRecords() - 1)) / searchResult.getLimitOfRecords());
    }

    for(E searchResultRecord : searchResult.getResultRecords()) {
      T guiResultRecord = convert(searchResultRecord);
      guiSearchResult.addGuiResultRecord(guiResultRecord);
    }
    
    guiSearchResult.setMoreRecordsExist(searchResult.isMoreRecordsExist());

    return guiSearchResult;
  }

  @SuppressWarnings("unchecked")
  private <T extends GuiSearchResultRecord, E> T convert(E searchResultRecord) {
    SearchResultRecordConverter<T, E> searchResultRecordConverter = searchResultRecordConverterFactory.get(searchResultRecord);
    return searchResultRecordConverter.convert(searchResultRecord);
  }

  @Autowired
  public void setSearchResultRecordConverterFactory(
      SearchResultRecordConverterFactory searchResultRecordConverterFactory) {
    this.searchResultRecordConverterFactory = searchResultRecordConverterFactory;
  }
}
