package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

/**
 * 
 * Interface for search result converter that works on recods oriented search results
 * Search result must consist of list of resultRecords. Every search Result record is an instance of 
 * class T that extends GuiSearchResultRecord. GuiSearchResultRecord is wrapper for domain model object.
 * 
 *
 */
public interface SearchResultConverter {

  /**
   * Converts SearchResult to GuiSearchResult
   * All records from searchResult.getResultRecords()
   * are converted using SearchResultRecordConverter returned by searchResultConveterFactory
   * 
   * @param searchResult inputResult
   * @return GuiSearchResult with GuiResultRecords
   */
  <T extends GuiSearchResultRecord, E> GuiSearchResult<T> convert(SearchResult<E> searchResult);
}
