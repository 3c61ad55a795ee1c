/*
 * Looks up the record converter registered for a search record's exact runtime class, in a map
 * supplied through setResultRecordConverterMap.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import com.google.inject.internal.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public class DefaultSearchResultRecordConverterFactory implements SearchResultRecordConverterFactory {

  private static Logger log = LoggerFactory.getLogger(DefaultSearchResultRecordConverterFactory.class);
  public Map<Class<?>, SearchResultRecordConverter<? extends GuiSearchResultRecord, ?>> resultRecordConverterMap = Maps.newHashMap();

  @SuppressWarnings("unchecked")
  @Override
  public <T extends SearchResultRecordConverter<? extends GuiSearchResultRecord, E>, E> T get(E searchResultRecord) {

    // The lookup uses getClass(), so a subclass or proxy of a registered class finds nothing
    // unless it is registered itself. The cast to T is unchecked.
    T converter = (T) resultRecordConverterMap.get(searchResultRecord.getClass());

    // A missing entry is logged together with the whole map, then raised as SednoSystemException,
    // so get never returns null.
    if(converter == null) {
      log.error("No search result record converter for " + searchResultRecord.getClass().getName() + " in map: " + resultRecordConverterMap);
      throw new SednoSystemException("Cannot find a search result record converter for " + searchResultRecord.getClass().getName());
    }

    return converter;
  }

  public void setResultRecordConverterMap(Map<Class<?>, SearchResultRecordConverter<? extends GuiSearchResultRecord, ?>> resultRecordConverterMap) {
    this.resultRecordConverterMap = resultRecordConverterMap;
  }

}
