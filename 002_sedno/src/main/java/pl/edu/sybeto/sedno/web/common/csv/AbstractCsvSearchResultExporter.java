package pl.edu.sybeto.sedno.web.common.csv;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.IOException;
import java.io.Writer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

import pl.edu.sybeto.sedno.web.search.GuiSearchService;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

/**
 * Writes all results of a GUI search to CSV: a header line, then one line per record, fetching the
 * results page by page (pageSize records a page) until no more records exist. Subclasses give the
 * header and the line of a record. Texts are resolved from the message source in the locale of the
 * current request.
 */
public abstract class AbstractCsvSearchResultExporter<R extends GuiSearchRequest, T extends GuiSearchResultRecord> {

    private static final char FIELD_SEPARATOR = ';';

    @Autowired
    private GuiSearchService guiSearchService;

    @Autowired
    private MessageSource messageSource;

    private int pageSize = 100;

    public void exportSearchResultToCsv(R guiSearchRequest, Writer writer) throws IOException {
        CSVWriter csvWriter = new CSVWriter(writer, FIELD_SEPARATOR);
        CsvSearchResultExportContext<R> ctx = createContext(guiSearchRequest);

        csvWriter.writeNext(getHeader());

        guiSearchRequest.intPageSize(pageSize);
        guiSearchRequest.setPageNo(1);
        boolean moreRecords = true;
        while (moreRecords) {
            GuiSearchResult<T> searchResult = getRecords(guiSearchRequest);
            for (T record : searchResult.getGuiResultRecords()) {
                csvWriter.writeNext(convertRecordToLine(record, ctx));
            }
            moreRecords = searchResult.isMoreRecordsExist();
            guiSearchRequest.setPageNo(guiSearchRequest.getPageNo() + 1);
        }
        csvWriter.flush();
    }

    protected abstract String[] getHeader();

    protected abstract String[] convertRecordToLine(T record, CsvSearchResultExportContext<R> ctx);

    /**
     * One page of results of the request (its pageNo and page size are set by the export loop).
     */
    protected GuiSearchResult<T> getRecords(R guiSearchRequest) {
        return guiSearchService.search(guiSearchRequest);
    }

    protected CsvSearchResultExportContext<R> createContext(R guiSearchRequest) {
        return new CsvSearchResultExportContext<R>(guiSearchRequest);
    }

    /**
     * Header texts: message codes prefix + "." + column key.
     */
    protected String[] resolveHeader(String prefix, String... columnKeys) {
        String[] header = new String[columnKeys.length];
        for (int i = 0; i < columnKeys.length; i++) {
            header[i] = resolveMessage(prefix + "." + columnKeys[i]);
        }
        return header;
    }

    protected String resolveMessage(String code) {
        return messageSource.getMessage(code, null, code, LocaleContextHolder.getLocale());
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
