package pl.edu.sybeto.sedno.web.search.request.service;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.request.SearchCategory;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;

/**
 * Factory for {@link GuiSearchRequest}s of a search category.
 */
public class SimpleGUISearchRequestFactory {

    /**
     * A new instance of the request class of the category (public no-argument constructor).
     */
    public static GuiSearchRequest create(SearchCategory searchCategory) {
        if (searchCategory == null) {
            throw new IllegalArgumentException("searchCategory cannot be null");
        }
        try {
            return searchCategory.getGuiSearchRequestClass().newInstance();
        } catch (Exception e) {
            throw new SednoSystemException(e);
        }
    }
}
