/*
 * Declares reads of issues: one issue by id, and whether a duplicate issue was reported for a
 * work. Both may throw ObjectNotFoundException.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.issue.Issue;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.issue.IssueRepositoryImpl.
 */
public interface IssueRepository {

    Issue getIssue(int issueId) throws ObjectNotFoundException;

    boolean isDuplicateIssueReported(int workId) throws ObjectNotFoundException;
}

