package pl.edu.sybeto.sedno.services;

/**
 * Keyed by user id; covers drafts as well as submitted surveys.
 */
public interface JournalSurveyRepository {
	
	/**
	 * Whether there is any submitted survey or draft
	 */
	public boolean isAuthorOfAnyJournalSurveyOrDraft(int userId);

}
