/*
 * Holds the form state for searching reported issues: status, type, related class, reporter and a
 * report-date range parsed as dd-MM-yyyy. Unlike the Solr-backed requests beside it, it is served
 * by the database engine. Its constructor switches the default sort to report date, newest first.
 * The setter for the upper date bound widens that bound to the end of its day, so a range that
 * starts and ends on the same day covers the whole day.
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.format.annotation.DateTimeFormat;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.issue.IssueRelatedClass;
import pl.edu.sybeto.sedno.web.search.SearchEngine;

public class GuiIssueSearchRequest extends GuiSearchRequest {

    private static final long serialVersionUID = 1L;

    public static class GuiIssueSearchFilter extends GuiSearchFilter {
        private static final long serialVersionUID = 1L;

        private Issue.Status status;
        /**
         * Parsed with dd-MM-yyyy, so the lower bound carries no time and covers its day from
         * midnight on; no end-of-day adjustment is made here.
         */
        @DateTimeFormat(pattern = "dd-MM-yyyy")
        private Date reportDateFrom;
        @DateTimeFormat(pattern = "dd-MM-yyyy")
        private Date reportDateTo;

        private IssueRelatedClass issueRelatedClass;

        private Issue.IssueType issueType;

        /**
         * Not checked by isEmpty or printed by toString, so a filter with only a reporter set
         * still reports empty.
         */
        private SednoUser reportedBy;

        // -------------------- LOGIC --------------------

        @Override
        public boolean isEmpty() {
            // Both date bounds must be null for the filter to be empty; either bound alone makes
            // it non-empty.
            return super.isEmpty()
                   && status == null
                   && reportDateFrom == null && reportDateTo == null
                   && issueRelatedClass == null
                   && issueType == null;
        }

        @Override
        public String toString() {
            return Objects.toStringHelper(this).
                    add("status", status)
                    .add("issueType", issueType)
                    .add("status", status)
                    .add("reportDateFrom", reportDateFrom)
                    .add("reportDateTo", reportDateTo)
                    .add("issueRelatedClass", issueRelatedClass != null ? issueRelatedClass.name() : "")
                    .toString();
        }

        // -------------------- GETTERS --------------------

        public Issue.Status getStatus() {
            return status;
        }

        public Date getReportDateFrom() {
            return reportDateFrom;
        }

        public Date getReportDateTo() {
            return reportDateTo;
        }

        public IssueRelatedClass getIssueRelatedClass() {
            return issueRelatedClass;
        }

        /**
         * The Issue subclass of the chosen category; null when no category is chosen.
         */
        public Class<? extends Issue> getIssueClass() {
            return issueRelatedClass == null ? null : issueRelatedClass.getIssueClass();
        }

        public Issue.IssueType getIssueType() {
            return issueType;
        }

        public SednoUser getReportedBy() { return reportedBy; }

        // -------------------- SETTERS --------------------

        public void setStatus(Issue.Status status) {
            this.status = status;
        }

        public void setReportDateFrom(Date reportDateFrom) {
            this.reportDateFrom = reportDateFrom;
        }

        /**
         * Stores the last millisecond of the given day, so that the whole day is included.
         */
        public void setReportDateTo(Date reportDateTo) {
            if (reportDateTo == null) {
                this.reportDateTo = null;
            } else {
                // ceiling rounds up to the start of the following day, and stepping back one
                // millisecond lands on the last moment of the given day: a day D parsed at
                // midnight becomes D+1 00:00:00.000, then D 23:59:59.999.
                this.reportDateTo = DateUtils.addMilliseconds(DateUtils.ceiling(reportDateTo, Calendar.DATE), -1);
            }
        }

        public void setIssueRelatedClass(IssueRelatedClass issueRelatedClass) {
            this.issueRelatedClass = issueRelatedClass;
        }

        public void setIssueType(Issue.IssueType issueType) {
            this.issueType = issueType;
        }

        public void setReportedBy(SednoUser reportedBy) { this.reportedBy = reportedBy; }
    }

    private GuiIssueSearchFilter filter;

    {
        filter = new GuiIssueSearchFilter();
    }

    public GuiIssueSearchRequest() {
        {
            // Runs after the base field initializers, which set relevance and ascending, so these
            // two calls override those defaults for every new issue request.
            this.setSortField(SortField.ISSUE_REPORT_DATE);
            this.setSortAscending(false);
        }
    }

    // -------------------- LOGIC --------------------

    @Override
    public List<SortField> getAvailableSortFields() {
        List<SortField> availableSortFields = new ArrayList<>();
        // Only report date is offered, which matches the default sort set by the constructor.
        Collections.addAll(availableSortFields, SortField.ISSUE_REPORT_DATE);
        return availableSortFields;
    }

    @Override
    public void clearSearchFilter() {
        setFilter(new GuiIssueSearchFilter());
    }

    // -------------------- GETTERS --------------------

    @Override
    public GuiIssueSearchFilter getFilter() {
        return filter;
    }

    @Override
    public SearchEngine getSearchIn() {
        // Routed to the database engine, unlike the Solr-backed requests beside it.
        return SearchEngine.DB;
    }

    // -------------------- SETTERS --------------------

    public void setFilter(GuiIssueSearchFilter filter) {
        this.filter = filter;
    }

}
