package pl.edu.sybeto.sedno.web.security;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkChangeService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.service.facade.ConfigurationFacade;
import pl.edu.sybeto.sedno.web.service.facade.JournalSurveyRepositoryFacade;

/**
 * This class contains methods which implement custom authorization voters. 
 *
 */
@Service("sednoAccessDecisionVoter")
public class SednoAccessDecisionVoter {

    @Autowired
    private ConfigurationFacade configurationFacade;
    
    @Autowired
    private JournalSurveyRepositoryFacade journalSurveyRepositoryFacade;

    @Autowired
    private WorkChangeService workChangeService;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    @Autowired
    private InstitutionRepository institutionRepository;

    /**
     * Checks whether the currently logged-in user can add a new {@link JournalSurvey} for a given journal.
     * 
     * After the global 'journalSurveySubmitEndDate' has passed, a survey can be added only if
     * a journal-specific 'journalSurveySubmitEndDate' is configured and hasn't passed yet.
     * 
     * If the latest {@link JournalSurvey} of the {@link Journal} has already been given a {@link RoleName},
     * only the journal's representative or a journal operator can add a new one.
     *
     */
    public boolean isAddJournalSurveyGranted(Journal journal) {

        boolean addingSurveyPermitted = false;
        
        // should we check configuration for 'journalSurveySubmitEndDate'
        Configuration surveySubmitEndDateConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate");

        // Without a global end date there is no time limit, and only the role checks below apply.
        if (surveySubmitEndDateConfig != null) {
            // 'journalSurveySubmitEndDate' is configured
            Date surveySubmitEndDate = surveySubmitEndDateConfig.getValueAsDate();
            
            // Date.after is strict, so a request at exactly the end instant still counts as within
            // the period. The same rule applies to the journal-specific date.
            if (new Date().after(surveySubmitEndDate)) {
                // global submit period has ended; only a journal-specific end date can still allow adding
                
                Configuration jConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate", Journal.class, journal.getId());

                // The journal-specific date is looked up by the journal's id. Without it, no one
                // can add a survey once the global period is over, whatever their role.
                if (jConfig == null)
                    return false;

                if (new Date().after(jConfig.getValueAsDate()))
                    return false;
            }
        }

        
        // Without Sedno authentication the result stays false, even when the dates allow adding.
        if (WebappHelper.isSednoAuthentication()) {
            if (journal.getLatestSurvey() == null) {
                // no JournalSurveys for journal yet
                addingSurveyPermitted = true;
            }
            else if ((journal.getLatestSurvey() != null) && (journal.getLatestSurvey().getRoleName() == null)) {
                // 'currentJournalSurvey' has not been given RoleName yet - one can add new JS
                addingSurveyPermitted = true;
            }
            else {
                // latest 'currentJournalSurvey' has already been given RoleName - only JR or OPERATOR users can add new JS
                if (WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journal.getId()) ||
                    WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)) {
                    addingSurveyPermitted = true;
                }
            }
        }

        return addingSurveyPermitted;
    }

    /**
     * Reading is allowed to the survey's author and to journal operators. A representative of the
     * survey's journal may read it only when the survey's role name is JOURNAL_REPRESENTATIVE.
     */
    public boolean isReadJournalSurveyGranted(JournalSurvey journalSurvey) {
        
        // The authentication check comes first and short-circuits, so the current user is fetched
        // only for Sedno authentication.
        return (WebappHelper.isSednoAuthentication()) &&
                    (WebappHelper.getCurrentSednoUser().equals(journalSurvey.getAuthor()) ||
                    WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR) ||
                    (WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalSurvey.getJournal().getIdJournal()) && 
                    RoleName.JOURNAL_REPRESENTATIVE.equals(journalSurvey.getRoleName())));

    }

    /**
     * Checks whether the current user is a representative of the given journal
     * or a journal operator.
     */
    public boolean isAllJournalRepresentativeGranted(int journalId) {

        return (WebappHelper.isSednoAuthentication()) && 
                (WebappHelper.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalId) ||
                 WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR));
    }

    /**
     * This method prevents showing 'Show My Questionnaires' button for users
     * who have not authored any journal surveys or drafts
     * and are not journal representatives.
     */
    public boolean isShowMyQuestionnairesGranted() {
        // The role check comes first, so the repository query runs only for users without the
        // representative authority.
        return (WebappHelper.isSednoAuthentication()) && 
                (WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_REPRESENTATIVE) ||
                 journalSurveyRepositoryFacade.isAuthorOfAnyJournalSurveyOrDraft(WebappHelper.getCurrentSednoUser().getIdSednoUser()));
    }

    /**
     * Checks whether the given work may be edited.
     * 
     * The work must not be deleted or frozen and the user must be logged in via Sedno authentication.
     */
    public boolean isEditWorkGranted(int workId) {
        // A deleted work is refused before authentication or freezing is looked at.
        Work work = dataObjectDAO.get(Work.class, workId);
        if (work.isDeleted())
            return false;
        return WebappHelper.isSednoAuthentication() && !workChangeService.isFrozen(workId);
    }

    /**
     * Checks whether the journal may be edited.
     * 
     * User should have the role "Admin" in order to be allowed to change data of the journal.
     */
    public boolean isEditJournalGranted(int journalId) {
        // sednoAuthentication must be checked before the admin role

        return WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN);
    }

    /**
     * Checks whether the widget for deleting work should be visible.
     * 
     * The widget is visible only when the work is not deleted and user has the role "Admin" 
     */
    public boolean isDeleteWorkGranted(Work work) {
        // This check runs before the admin check, so even an admin cannot delete a book that has
        // chapters.
        if (work.getExt().isBook()) {
            Book book = (Book) work;
            if (book.hasChapters()) {
                return false; // nie mozna skasowac ksiazki majac wyciagniete z niej rozdzialy.
            }
        }
        return !(work.isDeleted()) && WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN);
    }

    /**
     * Admins may edit any fulltext. Otherwise only the user recorded as having added it may edit
     * it, matched by user id, so a fulltext with no such user is editable by admins only.
     */
    public boolean isFulltextEditGranted(Fulltext fulltext) {
        return WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN) ||
            (fulltext.getAddedBy()!=null && WebappHelper.getCurrentSednoUser().getIdSednoUser() == fulltext.getAddedBy().getIdSednoUser());
    }
}
