/*
 * Defines how a GUI search request of any kind is turned into a backend SearchFilter;
 * SearchRequestConverterFactory picks the implementation for each request class.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;

public interface SearchRequestConverter {

    SearchFilter convert(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest);


}
