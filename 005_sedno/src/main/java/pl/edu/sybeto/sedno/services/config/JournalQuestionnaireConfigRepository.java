package pl.edu.sybeto.sedno.services.config;

import java.util.Date;
import java.util.List;

/**
 * Dostęp do dat końca przyjmowania ankiet czasopism - globalnej i per czasopismo.
 */
public interface JournalQuestionnaireConfigRepository {

	public Date getGlobalJournalQuestionnaireSubmitEndDate();

	public List<JournalQuestSubmitEndDateConfig> getJournalQuestionnaireSubmitEndDates();

	/**
	 * A per-journal date is keyed by the journal's int id; the global date has its own save
	 * method.
	 */
	public void saveJournalQuestionnaireSubmitEndDate(int journalId, Date when);

	public void saveGlobalJournalQuestionnaireSubmitEndDate(Date when);

}
