package pl.edu.sybeto.sedno.web.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.ModelMap;

import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;

/**
 * Puts search pages' common data into the model and builds the paging links.
 */
public final class GuiSearchHelper {

    private GuiSearchHelper() {
    }

    /**
     * Adds the request, the result, the paging link (page parameter {@link SearchConst#PAGE_NO}) and
     * the link of this search (lastSearchLink, kept in the session by SearchController) to the model.
     */
    public static void addSearchDataToModel(GuiSearchRequest searchRequest, GuiSearchResult<?> searchResult,
            HttpServletRequest request, ModelMap model) {
        model.addAttribute(SearchConst.SEARCH_REQUEST, searchRequest);
        model.addAttribute(SearchConst.SEARCH_RESULT, searchResult);
        model.addAttribute(SearchConst.PAGE_LINK, generateSearchPageBaseLink(request, SearchConst.PAGE_NO));
        String query = request.getQueryString();
        model.addAttribute(SearchConst.LAST_SEARCH_LINK, request.getRequestURI() + (query == null ? "" : "?" + query));
    }

    /**
     * Link to this page with all request parameters except the page number, ready for appending
     * "pageNo=N": the request URI, "?", then "name=value&" for every parameter value.
     */
    public static String generateSearchPageBaseLink(HttpServletRequest request) {
        return generateSearchPageBaseLink(request, SearchConst.PAGE_NO);
    }

    /**
     * As {@link #generateSearchPageBaseLink(HttpServletRequest)}, leaving out the parameter
     * pageParameterName.
     */
    public static String generateSearchPageBaseLink(HttpServletRequest request, String pageParameterName) {
        StringBuilder link = new StringBuilder(request.getRequestURI()).append('?');
        @SuppressWarnings("unchecked")
        Map<String, String[]> parameters = request.getParameterMap();
        for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals(pageParameterName)) {
                continue;
            }
            for (String value : parameter.getValue()) {
                link.append(encode(parameter.getKey())).append('=').append(encode(value)).append('&');
            }
        }
        return link.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SednoSystemException(e);
        }
    }
}
