/*
 * Describes the criteria for searching issues: a status, a report date range, a concrete Issue
 * subclass, an issue type and the reporting user, all set through plain setters. Two public
 * constants name the properties that addOrderByReportDate and addOrderByStatus pass to the
 * inherited addOrderBy. getReqType returns null rather than a model class.
 */
package pl.edu.sybeto.sedno.search.dto.filter;

import java.util.Date;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class IssueSearchFilter extends SearchFilter{
    
    /**
     * Property path used for report date sorting; it points at issue.createDate, not at a field
     * named after the report date.
     */
    public static final String ORDER_REPORT_DATE_FROM = "issue.createDate"; 
    public static final String ORDER_STATUS = "status"; 
    
    private static final long serialVersionUID = 1L;
    
    private Issue.Status status;
    
    /**
     * Lower and upper bounds of the report date range; the setters are independent, so either
     * bound may be set alone.
     */
    private Date reportDateFrom;
    private Date reportDateTo;
    
    /**
     * Restricts results to one Issue subclass, given as a Class object.
     */
    private Class<? extends Issue> issueClass;

    private Issue.IssueType issueType;
    
    private SednoUser reportedBy;

    
    /**
     * No default ordering is set here; callers add it with the addOrderBy... methods.
     */
    public IssueSearchFilter() {}
    
    /**
     * @return the status
     */
    public Issue.Status getStatus() {
        return status;
    }

    /**
     * @return the reportDateFrom
     */
    public Date getReportDateFrom() {
        return reportDateFrom;
    }

    /**
     * @return the reportDateTo
     */
    public Date getReportDateTo() {
        return reportDateTo;
    }
    
    public Class<? extends Issue> getIssueClass() {
        return issueClass;
    }

    public Issue.IssueType getIssueType() {
        return issueType;
    }

    
    public SednoUser getReportedBy() {
        return reportedBy;
    }

    /* (non-Javadoc)
     * @see pl.edu.sybeto.sedno.search.dto.filter.SearchFilter#getReqType()
     */
    @Override
    public Class<? extends DataObject> getReqType() {
        return null;
    }
    
    /**
     * order by original add date
     */
    public void addOrderByReportDate(boolean asc) {
        // Returns nothing, so unlike the by... methods of other filters these calls cannot be
        // chained.
        addOrderBy(ORDER_REPORT_DATE_FROM, asc);
    }
    
    /**
     * order by status
     */
    public void addOrderByStatus(boolean asc) {
        addOrderBy(ORDER_STATUS, asc);
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Issue.Status status) {
        this.status = status;
    }


    /**
     * @param reportDateFrom the reportDateFrom to set
     */
    public void setReportDateFrom(Date reportDateFrom) {
        this.reportDateFrom = reportDateFrom;
    }


    /**
     * @param reportDateTo the reportDateTo to set
     */
    public void setReportDateTo(Date reportDateTo) {
        this.reportDateTo = reportDateTo;
    }

    public void setIssueClass(Class<? extends Issue> issueClass) {
        this.issueClass = issueClass;
    }    
    /**
     * @param issueType the issueType to set
     */
    public void setIssueType(Issue.IssueType issueType) {
        this.issueType = issueType;
    }

    public void setReportedBy(SednoUser reportedBy) {
        this.reportedBy = reportedBy;
    }
    
}
