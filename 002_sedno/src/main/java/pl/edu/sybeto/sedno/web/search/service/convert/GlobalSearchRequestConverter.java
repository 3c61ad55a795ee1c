/*
 * Builds the filter for a global search request, which carries only the global key.
 */
package pl.edu.sybeto.sedno.web.search.service.convert;

import pl.edu.sybeto.sedno.search.dto.filter.GlobalSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUIGlobalSearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;

public class GlobalSearchRequestConverter extends DefaultSearchRequestConverter {

    @Override
    public GlobalSearchFilter convertSpecific(GUISearchRequest<? extends GUISearchFilter> guiSearchRequest) {
        GlobalSearchFilter searchFilter = new GlobalSearchFilter();
        GUIGlobalSearchFilter guiSearchFilter = (GUIGlobalSearchFilter) guiSearchRequest.getSearchFilter();
        searchFilter.setGlobalTerm(guiSearchFilter.getGlobalKey());
        return searchFilter;
    }

}
