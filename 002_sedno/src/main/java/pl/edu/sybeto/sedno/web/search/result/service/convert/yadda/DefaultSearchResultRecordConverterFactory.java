/*
 * Maps each search-record type name to the converter that handles it, and looks converters up by
 * that name. The constructor fills the map with defaults. setResultRecordConverterMap can replace
 * the whole map afterwards, and get reads whichever map is current.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import com.google.inject.internal.Maps;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

@Service("searchResultRecordConverterFactory")
public class DefaultSearchResultRecordConverterFactory implements SearchResultRecordConverterFactory {
    private static Logger log = LoggerFactory.getLogger(DefaultSearchResultRecordConverterFactory.class);

    public Map<String, SearchResultRecordConverter<? extends GuiSearchResultRecord>> resultRecordConverterMap = Maps.newHashMap();

    public DefaultSearchResultRecordConverterFactory() {
        resultRecordConverterMap.put("Person", new PersonSearchResultRecordConverter());
        resultRecordConverterMap.put("Work", new WorkSearchResultRecordConverter());
        // Work, Article, Book and Chapter all go to the work converter, each through its own
        // instance.
        resultRecordConverterMap.put("Article", new WorkSearchResultRecordConverter());
        resultRecordConverterMap.put("Book", new WorkSearchResultRecordConverter());
        resultRecordConverterMap.put("Chapter", new WorkSearchResultRecordConverter());
        resultRecordConverterMap.put("Journal", new JournalSearchResultRecordConverter());
        resultRecordConverterMap.put("Institution", new InstitutionSearchResultRecordConverter());
    }

    @Override
    public <T extends SearchResultRecordConverter<? extends GuiSearchResultRecord>> T get(String searchResultRecordType) {
        // The cast is unchecked: the caller's expected converter type is not verified here, so a
        // mismatch only shows up where the caller uses the returned converter.
        T converter = (T) resultRecordConverterMap.get(searchResultRecordType);
        // The lookup is exact and case-sensitive. An unknown or null type is logged together with
        // the full map and raised as SednoSystemException.
        if (converter == null) {
            log.error("No search result record converter for " + searchResultRecordType + " in map: " + resultRecordConverterMap);
            throw new SednoSystemException("Cannot find a search result record converter for " + searchResultRecordType);
        }

        return converter;
    }

    public void setResultRecordConverterMap(Map<String, SearchResultRecordConverter<? extends GuiSearchResultRecord>> resultRecordConverterMap) {
        this.resultRecordConverterMap = resultRecordConverterMap;
    }
}
