package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

/**
 * Turns a GUI search request into the back-end search filter (paging included).
 */
public interface SearchRequestConverter<T extends GuiSearchRequest> {

    SearchFilter convert(T guiSearchRequest);

}
