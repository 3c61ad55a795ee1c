/*
 * String constants naming search fields: the category parameter and the work type path.
 */
package pl.edu.sybeto.sedno.web.search;

public class GUISearchFieldNames {

    public static final String SEARCH_CATEGORY = "searchCategory";

    public static final String WORK_TYPE = "work.workType";

}
