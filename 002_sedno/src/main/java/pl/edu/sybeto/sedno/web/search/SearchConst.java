/*
 * Shared key names for request parameters and for model or session attributes used by the search
 * pages. The class cannot be instantiated: it is abstract and its private constructor throws.
 */
package pl.edu.sybeto.sedno.web.search;

public abstract class SearchConst {

    public static final String PAGE_LINK = "pageLink";
    public static final String SEARCH_REQUEST = "searchRequest";
    public static final String SEARCH_RESULT = "searchResult";
    public static final String PAGE_NO = "pageNo";
    public static final String LAST_SEARCH_LINK = "lastSearchLink";
    
    public static final String SEARCH_CATEGORY = "searchCategory";
    /**
     * indicator for specific search mode
     */
    public static final String SPECIFIC_SEARCH_MODE = "specificSearchMode";
    public static final String SPECIFIC_FORM_ACTION_RELATIVE_URL = "specificFormActionRelativeUrl";
    public static final String DISABLE_WORK_FILTER_AFFILIATION = "disableWorkFilterAffiliation";
    public static final String DISABLE_WORK_FILTER_CONTRIBUTOR = "disableWorkFilterContributor";
    public static final String HIDE_USED_WORK_FILTER_CONTRIBUTOR = "hideUsedWorkFilterContributor";


    
    /**
     * Throws even when reached by reflection, so the class serves only as a holder for its
     * constants.
     */
    private SearchConst() {
        throw new IllegalStateException();
    }
    
}
