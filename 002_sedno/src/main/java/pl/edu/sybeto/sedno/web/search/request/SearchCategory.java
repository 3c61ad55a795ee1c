/*
 * Maps each search category to the request DTO class that carries its parameters, and resolves a
 * request object back to its category by comparing its runtime class with each constant's class in
 * declaration order.
 */
package pl.edu.sybeto.sedno.web.search.request;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiInstitutionSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiJournalSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiPersonSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiWorkSearchRequest;

/**
 * Different categories of searches which can be performed.
 */
public enum SearchCategory {

    WORK(GuiWorkSearchRequest.class),
    JOURNAL(GuiJournalSearchRequest.class),
    PERSON(GuiPersonSearchRequest.class),
    INSTITUTION(GuiInstitutionSearchRequest.class);

    private Class<? extends GuiSearchRequest> guiSearchRequestClass;

    SearchCategory(Class<? extends GuiSearchRequest> guiSearchRequestClass) {
        this.guiSearchRequestClass = guiSearchRequestClass;
    }

    public Class<? extends GuiSearchRequest> getGuiSearchRequestClass() {
        return guiSearchRequestClass;
    }

    /**
     * Get the search category for the given search request.
     *
     * @return null if no search category matches
     */
    public static SearchCategory getSearchCategory(GuiSearchRequest guiSearchRequest) {
        // Matching uses exact class equality, so an instance of a subclass of, say,
        // GuiWorkSearchRequest yields null rather than WORK, and a null argument throws
        // NullPointerException from getClass.
        for (SearchCategory searchCategory : values()) {
            if (searchCategory.getGuiSearchRequestClass().equals(guiSearchRequest.getClass())) {
                return searchCategory;
            }
        }
        return null;
    }
}
