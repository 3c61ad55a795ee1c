/*
 * Carries the four solution fields of an issue, copied once at construction, to the resolve and
 * reject endpoints. Those endpoints return it as the response body. Later changes to the Issue are
 * not reflected, and the setters change only this object.
 */
package pl.edu.sybeto.sedno.web.issue;

import java.util.Date;

import pl.edu.sybeto.sedno.model.issue.Issue;

/**
 * Simple transfer object for the solution state of an issue
 *
 */
class IssueDTO {
    private String resolvedByFullName;
    
    private Issue.Status status;
    
    private String solutionComment;
    
    private Date solutionDate;
    
    public IssueDTO(Issue issue) {
        // getSolvedBy() is dereferenced here, so the issue passed in must already have a solver
        // set.
        this.resolvedByFullName = issue.getSolvedBy().getFullName();
        this.status = issue.getStatus();
        this.solutionComment = issue.getSolutionComment();
        this.solutionDate = issue.getSolutionDate();
    }

    public String getResolvedByFullName() {
        return resolvedByFullName;
    }

    public Issue.Status getStatus() {
        return status;
    }

    public String getSolutionComment() {
        return solutionComment;
    }

    public Date getSolutionDate() {
        return solutionDate;
    }

    public void setResolvedByFullName(String resolvedByFullName) {
        this.resolvedByFullName = resolvedByFullName;
    }

    public void setStatus(Issue.Status status) {
        this.status = status;
    }

    public void setSolutionComment(String solutionComment) {
        this.solutionComment = solutionComment;
    }

    public void setSolutionDate(Date solutionDate) {
        this.solutionDate = solutionDate;
    }

    
}
