/*
 * Search result row for an issue: the common record fields plus the Issue that the converters set.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import pl.edu.sybeto.sedno.model.issue.Issue;

public class GuiIssueSearchResultRecord extends GuiSearchResultRecord {

    private Issue issue;

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

}
