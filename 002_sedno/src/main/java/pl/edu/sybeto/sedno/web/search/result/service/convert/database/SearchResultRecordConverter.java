package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

/**
 * 
 * Interface for search result record converters.
 *
 */
public interface SearchResultRecordConverter<T extends GuiSearchResultRecord, E> {

  /**
   * Converts searchResultRecord into a gui search result record wrapper Object
   * @param searchResultRecord
   * @return converted result gui search result record
   */
  T convert(E searchResultRecord);

}
