package pl.edu.sybeto.sedno.web.search.result.service.convert;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;
import pl.edu.sybeto.sedno.web.search.result.service.convert.database.SearchResultRecordConverter;

/**
 * HELPER converter. Be carefull since it's not a general converter. It's apropriate converter within common
 * use case only.
 *
 */
public class CommonSearchResultRecordConverter<T> implements SearchResultRecordConverter<GuiCommonSearchResultRecord<T>, T> {

  /**
   * Wraps the record as is without reading any field, so the type is never checked here.
   */
  @Override
  public GuiCommonSearchResultRecord<T> convert(T record) {
    return new GuiCommonSearchResultRecord<T>(record);
  }

}
