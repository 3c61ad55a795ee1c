/*
 * Contract for choosing, from a search record, the converter that turns it into a display record;
 * the caller infers the return type.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public interface SearchResultRecordConverterFactory {

  /**
   * 
   * @param searchResultRecord
   * @return converter for particular searchResultRecord
   */
  <T extends SearchResultRecordConverter<? extends GuiSearchResultRecord, E>, E> T get(E searchResultRecord);
}
