/*
 * Static field lookups shared by the record converters: indexing fields by name, reading a first
 * value, cutting short ids from document ids, finding the record type, and mapping the "-1" marker
 * to null.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.yadda;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;

public class SearchResultConverterHelper {
    public static Map<String, ResultField> createSearchResultFieldsMap(SearchResult searchResult) {
        Map<String, ResultField> fields = new HashMap<>();
        for (ResultField resultField : searchResult.getFields()) {
            // When two fields share a name, the later one replaces the earlier one.
            fields.put(resultField.getName(), resultField);
        }
        return fields;
    }

    public static String getFirstValue(Map<String, ResultField> fields, String fieldName) {
        ResultField field = fields.get(fieldName);
        if (field == null) {
            return null;
        }
        return field.getValues()[0];
    }

    public static String createId(String docId) {
        // Keeps the text after the last '#', so "a#b#c" gives "c". With no '#', the whole id is
        // returned.
        return docId.substring(docId.lastIndexOf('#') + 1, docId.length());
    }

    public static String getSearchResultRecordType(SearchResult searchResult) {
        for (ResultField field : searchResult.getFields()) {
            // Scans the raw field list, so the first dtype field found wins.
            if (field.getName().equals("dtype")) {
                return field.getValues()[0];
            }
        }
        throw new IllegalStateException("no dtype field in searchResult");
    }

    public static String realNull(String fieldValue) {
        if (fieldValue.equals("-1")) {
            return null;
        }
        return fieldValue;
    }
}
