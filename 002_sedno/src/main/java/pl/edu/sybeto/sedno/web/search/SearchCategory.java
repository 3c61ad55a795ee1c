/*
 * Enumerates search categories and ties each one to the GUI search request class used for it;
 * JOURNAL, the only constant, maps to GUIJournalSearchRequest.
 */
package pl.edu.sybeto.sedno.web.search;

import pl.edu.sybeto.sedno.web.search.dto.filter.GUISearchFilter;
import pl.edu.sybeto.sedno.web.search.dto.request.GUIJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.dto.request.GUISearchRequest;

public enum SearchCategory {

    JOURNAL(GUIJournalSearchRequest.class);
    
    /**
     * The request class bound to each constant; the wildcard bounds admit only request types built
     * over a GUISearchFilter subtype.
     */
    private Class<? extends GUISearchRequest<? extends GUISearchFilter>> guiSearchRequestClass;
    
    private SearchCategory(Class<? extends GUISearchRequest<? extends GUISearchFilter>> guiSearchRequestClass) {
        this.guiSearchRequestClass = guiSearchRequestClass;
    }
    
    public Class<? extends GUISearchRequest<? extends GUISearchFilter>> getGuiSearchRequestClass() {
        return guiSearchRequestClass;
    }
    
}
