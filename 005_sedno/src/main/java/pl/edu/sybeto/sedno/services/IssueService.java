/*
 * Declares the course of an issue: reporting it, then resolving or rejecting it by id, with the
 * acting user and a solution comment.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.issue.IssueServiceImpl.
 */
public interface IssueService {

    void reportIssue(Issue issue);

    void resolveIssue(int issueId, SednoUser resolvedBy, String solutionComment);

    void rejectIssue(int issueId, SednoUser rejectedBy, String solutionComment);
}

