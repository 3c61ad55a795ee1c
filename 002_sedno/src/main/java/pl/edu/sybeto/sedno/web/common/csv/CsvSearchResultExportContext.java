package pl.edu.sybeto.sedno.web.common.csv;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

/**
 * State of one CSV export: the search request being exported and attributes an exporter computes
 * once (in createContext) and reads for every line.
 */
public class CsvSearchResultExportContext<R extends GuiSearchRequest> {

    private final R searchRequest;

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public CsvSearchResultExportContext(R searchRequest) {
        this.searchRequest = searchRequest;
    }

    public R getSearchRequest() {
        return searchRequest;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
