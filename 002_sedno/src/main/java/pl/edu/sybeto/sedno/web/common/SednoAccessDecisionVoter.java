/*
 * Answers boolean permission questions about journal surveys for the current user. Deadlines come
 * from ConfigurationFacade, and the user and roles come from WebappHelper. Adding a survey first
 * passes a deadline gate: once the global submission end date is past, only a journal-specific end
 * date that is still ahead keeps it open. After that gate, and in the other checks, the user must
 * be authenticated and hold either the operator role or the representative role for that journal.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.model.users.RoleName;

/**
 * To use in expression-based access control (usually in spring JSPs)
 * 
 */
@Service("sednoAccessDecisionVoter")
public class SednoAccessDecisionVoter {

    @Autowired
    private ConfigurationFacade configurationFacade;

    public SednoAccessDecisionVoter() {
    }

    /**
     * The deadline gate runs before any role check, so past both deadlines even an operator gets
     * false. Example: the global date was yesterday and the journal has no own entry, so the
     * method returns false at once.
     */
    public boolean isAddJournalSurveyGranted(Journal journal) {

        boolean addingSurveyPermitted = false;

        /**
         * Global deadline for submitting journal surveys.
         */
        Configuration surveySubmitEndDateConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate");

        /**
         * After the global deadline only journals with their own, still open
         * deadline accept surveys.
         */
        if (surveySubmitEndDateConfig != null) {

            Date surveySubmitEndDate = surveySubmitEndDateConfig.getValueAsDate();
            // Before the global date the per-journal setting is never read, and surveys may be
            // added whatever it says.
            if (new Date().after(surveySubmitEndDate)) {

                // Same parameter name, keyed to this journal's id; null means the journal has no
                // own deadline.
                Configuration jConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate",
                    Journal.class, journal.getId());
                if (jConfig == null) {
                    return false;
                } else {

                    if (new Date().after(jConfig.getValueAsDate())) {
                        return false;
                    }
                }
            }
        }

        if (WebappHelper.isAuthenticatedSedno()) {

            // With no earlier survey, or one whose role name is null, any authenticated user may
            // add. Otherwise only a representative of this journal or an operator may.
            if (journal.getLatestSurvey() == null) {
                addingSurveyPermitted = true;
            }
            else if (journal.getLatestSurvey() != null && journal.getLatestSurvey().getRoleName() == null) {
                
                addingSurveyPermitted = true;
            }
                /**
                 * There are two possible roles to add the survey : journal
                 * representative of journal or journal operator.
                 */
            else if (WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(
                RoleName.JOURNAL_REPRESENTATIVE, journal.getId())
                    || WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)) {
                addingSurveyPermitted = true;
            }
        }
        return addingSurveyPermitted;
    }

    /**
     * && binds tighter than ||, so representative access needs authority on the survey's journal
     * and a survey recorded under the representative role. The author and operators need no role
     * match. Example: a representative reading a survey whose role name is "JOURNAL_OPERATOR" gets
     * false.
     */
    public boolean isReadJournalSurveyGranted(JournalSurvey journalSurvey) {
        /**
         * Only those with granted read-acccess to journal and also the one who
         * add the survey can see the survey details.
         */
        return WebappHelper.isAuthenticatedSedno()
                && (WebappHelper.getCurrentSednoUser().equals(journalSurvey.getAuthor())
                        || WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR) || WebappHelper
                        .getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE,
                            journalSurvey.getJournal().getIdJournal())
                        && RoleName.JOURNAL_REPRESENTATIVE.name().equals(journalSurvey.getRoleName()));

    }

    /**
     * True for an operator on any journal, or for a representative of the given journal id.
     */
    public boolean isAllJournalRepresentativeGranted(int journalId) {
        return (WebappHelper.isAuthenticatedSedno() && (WebappHelper.getCurrentSednoAuthentication()
                .hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalId)
                || WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)));
    }
}
