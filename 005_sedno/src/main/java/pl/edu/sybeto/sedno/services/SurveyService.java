package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface SurveyService {

    /**
     * IllegalStateException is unchecked, so the compiler forces no handling; callers must catch
     * it deliberately.
     */
    JournalSurvey addSurvey(Journal journal, SednoUser user, 
            int year,
            boolean copyJournalDataFromLatestSurvey, boolean copyAnswersFromLatestSurvey, boolean personalDataCopyPermitted) throws IllegalStateException;
    
    void saveSurvey(JournalSurvey survey, ExecutionContext ectx);
    
    /**
     * Returns the survey to keep using, unlike saveSurvey, which returns nothing.
     */
    JournalSurvey saveDraft(JournalSurvey survey);
    /**
     * Returns latest survey for given journal. It may be, but not necessary:
     * <ul> 
     * <li> not published
     * <li> previous year
     * </ul>
     * 
     * @return latest survey for journal or null if it doesn't exists
     */
    JournalSurvey getLatestSurvey(int journalId);
    


}
