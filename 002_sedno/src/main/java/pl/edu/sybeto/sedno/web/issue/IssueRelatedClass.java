/*
 * Maps each filterable issue category to the Issue subclass it stands for. getIssueClass returns
 * that subclass, for example WorkIssue for WORK.
 */
package pl.edu.sybeto.sedno.web.issue;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.JournalQuestionnaireIssue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;

/**
 * Classes that extends {@link Issue} that provided by sedno.
 */
public enum IssueRelatedClass {
    WORK(WorkIssue.class), JOURNAL_QUESTIONNAIRE(JournalQuestionnaireIssue.class);

    private Class<? extends Issue> issueClass;

    IssueRelatedClass(Class<? extends Issue> issueClass) {
        this.issueClass = issueClass;
    }

    public Class<? extends Issue> getIssueClass() {
        return issueClass;
    }
}
