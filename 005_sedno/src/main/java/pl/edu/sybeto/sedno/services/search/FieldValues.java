/*
 * Groups public string constants in one place: a placeholder id, seven capitalized type labels and
 * one role name, so callers compare against shared values instead of repeated literals.
 */
package pl.edu.sybeto.sedno.services.search;

public class FieldValues {

    /**
     * Being a non-null string, this placeholder can be compared with equals without a null check.
     */
    public static final String NULL_ID = "-1";

    public static final String DTYPE_ARTICLE = "Article";

    public static final String DTYPE_BOOK = "Book";

    public static final String DTYPE_CHAPTER = "Chapter";

    public static final String DTYPE_WORK = "Work";

    public static final String DTYPE_JOURNAL = "Journal";

    public static final String DTYPE_INSTITUTION = "Institution";

    public static final String DTYPE_PERSON = "Person";


    
    
    /**
     * Written in upper snake case, unlike the DTYPE labels, so comparisons must use this exact
     * spelling.
     */
    public static final String JOURNAL_SURVEY_ROLE_PUBLICATION_AUTHOR = "PUBLICATION_AUTHOR";
}
