package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.JournalSurvey;

/**
 * Keyed by user id; covers drafts as well as submitted surveys.
 */
public interface JournalSurveyRepository {
	
	/**
	 * Whether there is any submitted survey or draft
	 */
	public boolean isAuthorOfAnyJournalSurveyOrDraft(int userId);

	/** The journal survey with the id, its lazy parts not loaded. */
	public JournalSurvey getUninitializedJournalSurvey(int idJournalSurvey);

}
