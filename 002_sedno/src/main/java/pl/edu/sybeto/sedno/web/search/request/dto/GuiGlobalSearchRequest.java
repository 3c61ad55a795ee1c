/*
 * A deprecated request for a global search, whose filter adds nothing to the shared global key and
 * extra fields; it targets Solr and offers no sort fields.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.List;

import pl.edu.sybeto.sedno.web.search.SearchEngine;

@Deprecated
public class GuiGlobalSearchRequest extends GuiSearchRequest {

    public static class GUIGlobalSearchFilter extends GuiSearchFilter {

        private static final long serialVersionUID = 1L;

    }

    private GUIGlobalSearchFilter filter;

    {
        filter = new GUIGlobalSearchFilter();
    }

    private static final long serialVersionUID = 1L;

    // -------------------- GETTERS --------------------

    @Override
    public GUIGlobalSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        return SearchEngine.SOLR;
    }

    @Override
    public List<SortField> getAvailableSortFields() {
        // Returns null instead of an empty list, so any caller that iterates the result must check
        // for null first.
        return null;
    }


    // -------------------- SETTERS --------------------

    @Override
    public void clearSearchFilter() {
        // Replaces the filter object, which discards the global key and the extra fields.
        setFilter(new GUIGlobalSearchFilter());
    }

    public void setFilter(GUIGlobalSearchFilter filter) {
        this.filter = filter;
    }

}
