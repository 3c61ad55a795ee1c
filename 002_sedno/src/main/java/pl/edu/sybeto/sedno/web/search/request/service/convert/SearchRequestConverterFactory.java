package pl.edu.sybeto.sedno.web.search.request.service.convert;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

/**
 * Gives the converter registered for a GUI search request class.
 */
public interface SearchRequestConverterFactory {

    <T extends SearchRequestConverter<? extends GuiSearchRequest>> T get(Class<? extends GuiSearchRequest> guiSearchRequestClass);

}
