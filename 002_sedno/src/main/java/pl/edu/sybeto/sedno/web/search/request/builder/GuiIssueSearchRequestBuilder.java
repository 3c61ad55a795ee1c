/*
 * Starts an issue search request through create() and lets the caller fix its ordering to the
 * report date, either ascending or descending, before build() returns it.
 */
package pl.edu.sybeto.sedno.web.search.request.builder;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.request.dto.SortField;

public class GuiIssueSearchRequestBuilder extends AbstractGuiSearchRequestBuilder<GuiIssueSearchRequest> {

    private GuiIssueSearchRequestBuilder() {
    }

    public static GuiIssueSearchRequestBuilder create() {
        GuiIssueSearchRequestBuilder builder = new GuiIssueSearchRequestBuilder();
        builder.guiSearchRequest = new GuiIssueSearchRequest();
        return builder;
    }

    /**
     * Overwrites any sort field and direction set earlier on this request.
     */
    public GuiIssueSearchRequestBuilder sortByReportDate(boolean asc) {
        guiSearchRequest.setSortField(SortField.ISSUE_REPORT_DATE);
        guiSearchRequest.setSortAscending(asc);
        return this;
    }
}
