/*
 * Writes journal questionnaire issues from a GUI issue search as twelve-column CSV rows, using the
 * shared search-result export base. Pages of 1000 records are requested through the overridden
 * setter. getHeader resolves twelve column labels, and convertRecordToLine fills the matching
 * twelve cells per record. Records must hold JournalQuestionnaireIssue instances, which
 * IssueManageController ensures by filtering on JOURNAL_QUESTIONNAIRE.
 */
package pl.edu.sybeto.sedno.web.issue;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.issue.JournalQuestionnaireIssue;
import pl.edu.sybeto.sedno.web.common.csv.AbstractCsvSearchResultExporter;
import pl.edu.sybeto.sedno.web.common.csv.CsvRecordFormatter;
import pl.edu.sybeto.sedno.web.common.csv.CsvSearchResultExportContext;
import pl.edu.sybeto.sedno.web.search.request.dto.GuiIssueSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiIssueSearchResultRecord;

/**
 * Exporter that is responsible for export to csv file records for JOURNAL_QUESTIONNAIRE category.
 */
@Service("journalQuestionnaireIssueCsvExporter")
public class JournalQuestionnaireIssueCsvExporter extends
        AbstractCsvSearchResultExporter<GuiIssueSearchRequest, GuiIssueSearchResultRecord> {

    /**
     * Page size used when fetching records for the export.
     */
    @Override
    @Value("1000")
    public void setPageSize(int pageSize) {
        // Spring calls this setter with the literal value 1000 from @Value and passes it to the
        // base class unchanged.
        super.setPageSize(pageSize);
    }

    @Override
    protected String[] getHeader() {
        // The twelve names, in order, label the twelve cells built in convertRecordToLine, so the
        // two must change together.
        return resolveHeader("journalQuestionnaireIssue.csv.header", "issueDate", "journalId", "journalQuestionnaireId",
                "journalTitle", "issn", "eissn", "reporterFirstName", "reporterLastName", "reporterEmail",
                "reporterPbnId", "issueDescription", "status");
    }

    @Override
    protected String[] convertRecordToLine(GuiIssueSearchResultRecord record,
            CsvSearchResultExportContext<GuiIssueSearchRequest> ctx) {
        // A record holding any other issue subclass, such as a WorkIssue, raises
        // IllegalArgumentException before the cast below.
        Preconditions.checkArgument(record.getIssue() instanceof JournalQuestionnaireIssue);

        JournalQuestionnaireIssue issue = (JournalQuestionnaireIssue) record.getIssue();
        JournalSurvey journalSurvey = issue.getJournalSurvey();
        Journal journal = journalSurvey.getJournal();

        String[] line = new String[12];
        line[0] = CsvRecordFormatter.formatTime(issue.getCreateDate());
        // The numeric ids are written as plain decimal strings through Integer.toString.
        line[1] = Integer.toString(journal.getIdJournal());
        line[2] = Integer.toString(journalSurvey.getIdJournalSurvey());
        line[3] = journal.getTitle();
        line[4] = journal.getIssn();
        line[5] = journal.getEissn();
        line[6] = issue.getReportedBy().getFirstName();
        line[7] = issue.getReportedBy().getLastName();
        // This cell, under the reporterEmail header, holds the reporter's login value.
        line[8] = issue.getReportedBy().getLogin();
        line[9] = Integer.toString(issue.getReportedBy().getIdSednoUser());
        line[10] = issue.getDescription();
        // The message key is the status's fully qualified class name, a dot, and the constant
        // name. For a status of the nested type Issue.Status, that gives
        // "pl.edu.sybeto.sedno.model.issue.Issue$Status.<CONSTANT>".
        line[11] = resolveMessage(issue.getStatus().getClass().getName() + "." + issue.getStatus().name());

        return line;
    }
}
