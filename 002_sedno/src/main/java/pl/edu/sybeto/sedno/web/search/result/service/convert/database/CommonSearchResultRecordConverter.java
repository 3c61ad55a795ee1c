/*
 * Wraps each record, unchanged, in a GuiCommonSearchResultRecord of the same type parameter,
 * creating a new wrapper on every call.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.web.search.result.dto.GuiCommonSearchResultRecord;

public class CommonSearchResultRecordConverter <T> implements SearchResultRecordConverter<GuiCommonSearchResultRecord<T>, T>{

    @Override
    public GuiCommonSearchResultRecord<T> convert(T record) {
        return new GuiCommonSearchResultRecord<T>(record);
    }

}
