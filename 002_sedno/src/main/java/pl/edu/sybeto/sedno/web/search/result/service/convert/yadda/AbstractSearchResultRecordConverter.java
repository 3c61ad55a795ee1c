/*
 * Template for per-type record converters. convert indexes the result's fields by name and lets a
 * subclass build the typed record from that map. It then stamps the shared document id, short id
 * and score onto the record.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

public abstract class AbstractSearchResultRecordConverter<T extends GuiSearchResultRecord>
        implements SearchResultRecordConverter<T> {

    @Override
    public final T convert(SearchResult searchResult) {
        Map<String, ResultField> fields = SearchResultConverterHelper.createSearchResultFieldsMap(searchResult);
        T guiSearchResultRecord = convertSpecific(fields);
        // The common fields are set after convertSpecific returns, so any values a subclass set
        // for them are overwritten.
        guiSearchResultRecord.setDocId(searchResult.getDocId());
        guiSearchResultRecord.setId(SearchResultConverterHelper.createId(searchResult.getDocId()));
        guiSearchResultRecord.setScore(searchResult.getScore());
        return guiSearchResultRecord;
    }

    protected abstract T convertSpecific(Map<String, ResultField> fields);

    protected String getValue(Map<String, ResultField> fields, String fieldName) {
        return SearchResultConverterHelper.getFirstValue(fields, fieldName);
    }
}
