/*
 * Wraps each Issue in a new display record by handing it to setIssue; no other field is set.
 */
package pl.edu.sybeto.sedno.web.search.result.service.convert.database;

import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiIssueSearchResultRecord;

public class IssueSearchResultRecordConverter implements SearchResultRecordConverter<GuiIssueSearchResultRecord, Issue> {

  @Override
  public GuiIssueSearchResultRecord convert(Issue issue) {
    GuiIssueSearchResultRecord issueRecord = new GuiIssueSearchResultRecord();
    issueRecord.setIssue(issue);

    return issueRecord;
  }

}
