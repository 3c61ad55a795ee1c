/*
 * String keys under which the journal-survey submit end date and report-issue start and end dates
 * are looked up as configuration names.
 */
package pl.edu.sybeto.sedno.model.config;

public abstract class ConfigParameterNames {

	public static final String JOURNAL_SURVEY_SUBMIT_END_DATE = "journalSurveySubmitEndDate";
	
	public static final String JOURNAL_SURVEY_REPORT_ISSUE_START_DATE = "journalSurveyReportIssueStartDate";
	
	public static final String JOURNAL_SURVEY_REPORT_ISSUE_END_DATE = "journalSurveyReportIssueEndDate";

}
