package pl.edu.sybeto.sedno.web.search.request.dto;

public enum SortField {
    /**
     * RELEVANCE and LEVEL have a fixed direction that users cannot reverse.
     */
    RELEVANCE(false),
    TITLE,
    PUBLICATION_DATE,
    LAST_NAME,
    FIRST_NAME,
    NAME,
    FULL_NAME,
    JOURNAL_MINISTRY_SCORE,
    ISSUE_REPORT_DATE,
    SCORE,
    /**
     * These counts default to descending, so the largest totals come first.
     */
    SCORE_SUM(true, false),
    NUMBER_OF_ALL_PUBLICATIONS(true, false),
    NUMBER_OF_AFFILIATION_PUBLICATIONS(true, false),
    FIRST_JOURNAL_QUESTIONNAIRE_DATE,
    BINDING_JOURNAL_QUESTIONNAIRE_DATE,
    LEVEL(false);

    // sortDirection can be edited (desc or asc), eg. for 'relevance' we always show the most relevant first, so we do not allow to change direction
    private boolean sortDirectionEligible = true;

    /**
     * True unless the two-argument constructor sets it, so most fields default to ascending.
     */
    private boolean defaultSortDirectionAsc = true;

    SortField(boolean sortDirectionEligible) {
        this.sortDirectionEligible = sortDirectionEligible;
    }

    SortField(boolean sortDirectionEligible, boolean defaultSortDirectionAsc) {
        this.sortDirectionEligible = sortDirectionEligible;
        this.defaultSortDirectionAsc = defaultSortDirectionAsc;
    }

    /**
     * Leaves both flags true, meaning the direction is editable and defaults to ascending.
     */
    SortField() {
    }

    public boolean isSortDirectionEligible() {
        return sortDirectionEligible;
    }

    public boolean isDefaultSortDirectionAsc() {
        return defaultSortDirectionAsc;
    }
}
