/*
 * Answers yes/no access questions about journals and journal surveys. Answers depend on the
 * current user's authentication and roles, the configured questionnaire year, and date settings
 * read through ConfigurationFacade. Some checks build on others: reading personal data first needs
 * the read check, and copying personal data first needs the journal-data copy check. A missing
 * date entry closes its window. Dependencies come in through setters, and the questionnaire year
 * comes from a property.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.config.Configuration;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.service.facade.ConfigurationFacade;
import pl.edu.sybeto.sedno.web.service.facade.JournalSurveyRepositoryFacade;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

@Service("journalAccessDecisionVoter")
public class JournalAccessDecisionVoter {

    private ConfigurationFacade configurationFacade;
    private JournalSurveyRepositoryFacade journalSurveyRepositoryFacade;
    private UserRepository userRepository;
    private CurrentUserService currentUserService;
    
    /**
     * Survey year that issue reporting and answer copying are limited to; it can be replaced later
     * through setCurrentJournalQuestionnaireYear.
     */
    @Value("${currentJournalQuestionnaireYear}")
    private int currentJournalQuestionnaireYear;
    

    
    /**
     * Czy jest umozliwione dodanie ankiety dla czasopisma
     * @param journal
     */
    public boolean isAddJournalSurveyGranted(Journal journal) {
        // After the global submission date has passed, a per-journal journalSurveySubmitEndDate
        // entry can still keep submission open for this journal. Without such an entry the answer
        // is false. For example, with the global date yesterday and this journal's date tomorrow,
        // the check goes on to the user rules.
        if (!isJournalQuestionnaireSubmissionOpen()) {
            Configuration jConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate", Journal.class, journal.getId());
            if (jConfig == null) {
                return false;
            }
            if (new Date().after(jConfig.getValueAsDate())) {
                return false;
            }
        }
        
        // Without a Sedno authentication the result is false, even inside the window. If the
        // journal has no user with the representative role, any authenticated user may add a
        // survey. Otherwise only that journal's representative or a journal operator may.
        if (currentUserService.isSednoAuthentication()) {
            boolean isJournalRepresentative = userRepository.isAnyUserWithRoleForJournal(RoleName.JOURNAL_REPRESENTATIVE, journal.getIdJournal());
            if (!isJournalRepresentative) {
                return true;
            }
            if (currentUserService.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journal.getId()) 
                    || currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isReportJournalSurveyIssueGranted(JournalSurvey journalSurvey) {
        if (!currentUserService.isSednoAuthentication()) {
            return false;
        }
        // Issues can be reported only on binding surveys from the current questionnaire year, and
        // only while the report period is open.
        if (journalSurvey.getYear().intValue() != currentJournalQuestionnaireYear) {
            return false;
        }
        if (!journalSurvey.isBinding()) {
            return false;
        }
        return isReportJournalSurveyIssuePeriodOpen();
    }
    
    /**
     * Sprawdza, czy użytkownik ma prawo do podglądu zapisanej ankiety czasopisma
     * @param journalSurvey
     */
    public boolean isReadJournalSurveyGranted(JournalSurvey journalSurvey) {
        // Surveys from years after 2012 are readable by anyone, even without authentication. For
        // 2012 and earlier the reader must be the author or a journal operator. A representative
        // of this journal also qualifies, but only when the survey was filed under the
        // representative role.
        if (journalSurvey.getYear() > 2012) {
            return true;
        }
        return currentUserService.isSednoAuthentication()
                    && (currentUserService.getCurrentSednoUser().equals(journalSurvey.getAuthor())
                    || currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)
                    || (currentUserService.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalSurvey.getJournal().getIdJournal()) 
                            && RoleName.JOURNAL_REPRESENTATIVE.equals(journalSurvey.getRoleName())));
    }
    
    public boolean isReadJournalSurveyPersonalDataGranted(JournalSurvey journalSurvey) {
        // Personal data needs both the read check and this narrower rule, which has no open access
        // by year. A 2013 survey can be read anonymously, but its personal data is still refused.
        // Unlike reading, a journal representative sees personal data regardless of the survey's
        // role.
        if (!isReadJournalSurveyGranted(journalSurvey)) {
            return false;
        }
        return currentUserService.isSednoAuthentication()
                && (currentUserService.getCurrentSednoUser().equals(journalSurvey.getAuthor())
                || currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR)
                || (currentUserService.getCurrentSednoAuthentication().hasJournalAuthority(
                        RoleName.JOURNAL_REPRESENTATIVE, journalSurvey.getJournal().getIdJournal())));
    }

    /**
     * Czy użytkownik może wyświetlić listę wszystkich przedstawicieli czasopisma o id podanym w parametrze
     * @param journalId
     */
    public boolean isAllJournalRepresentativeGranted(int journalId) {
        // The representative authority must match the given journal id, while a journal operator
        // is granted for any journal.
        return currentUserService.isSednoAuthentication() 
                    && (currentUserService.getCurrentSednoAuthentication().hasJournalAuthority(RoleName.JOURNAL_REPRESENTATIVE, journalId)    
                    || currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR));
    }
    
    /**
     * Czy jest możliwe wyświtlenie listy własnych ankiet
     */
    public boolean isShowMyQuestionnairesGranted() {
        // Operators and representatives of any journal pass without a query. Because of
        // short-circuiting, the repository is asked about authored surveys or drafts only for
        // other users.
        return currentUserService.isSednoAuthentication() 
                && (currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_OPERATOR) 
                    || currentUserService.getCurrentSednoAuthentication().hasAuthority(RoleName.JOURNAL_REPRESENTATIVE)
                    || journalSurveyRepositoryFacade.isAuthorOfAnyJournalSurveyOrDraft(currentUserService.getCurrentSednoUser().getIdSednoUser()));
    }
    
    /**
     * Czy jest umozliwiona edycja redakcji czasopisma - tylko dla administratora
     * @param journalId
     */
    public boolean isEditJournalGranted(int journalId) {
        // Only an authenticated user with ADMIN authority passes. The authentication is read
        // through WebappHelper here rather than through CurrentUserService.
        return WebappHelper.isSednoAuthentication() && (WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.ADMIN));
    }
    
    /**
     * Czy ankiety mogą być wypełniane i zapisywane
     */
    public boolean isJournalQuestionnaireSubmissionOpen() {
        // Submission stays open up to and including the end instant, since after is strict. A
        // missing journalSurveySubmitEndDate entry means submission is closed.
        Configuration surveySubmitEndDateConfig = configurationFacade.getConfiguration("journalSurveySubmitEndDate");
        if (surveySubmitEndDateConfig != null) {
            Date surveySubmitEndDate = surveySubmitEndDateConfig.getValueAsDate();
            return !new Date().after(surveySubmitEndDate);
        }
        return false;
    }
    
    /**
     * Sprawdza czy jest prawo by dla aktualnie zalogowanego użytkownika skopiować odpowiedzi z najnowszej ankiety czasopisma
     */
    boolean isCopyAnswersFromLatestSurveyPermitted(Journal journal) {
        // Copying answers needs a latest survey from the current questionnaire year that the user
        // may read, in a journal with at least one representative. With no latest survey the
        // answer is false.
        JournalSurvey latestSurvey = journal.getLatestSurvey();
        if (latestSurvey != null) {
            if (latestSurvey.getYear().intValue() != currentJournalQuestionnaireYear) {
                return false;
            }
            if (!isReadJournalSurveyGranted(latestSurvey)) {
                return false;
            }
            if (!userRepository.isAnyUserWithRoleForJournal(RoleName.JOURNAL_REPRESENTATIVE, journal.getIdJournal())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
    boolean isCopyPersonalDataFromLatestSurveyPermitted(Journal journal) {
        // Personal data may be copied only when journal data may be copied and the user may also
        // read personal data of the latest survey.
        if (!isCopyJournalDataFromLatestSurveyPermitted(journal)) {
            return false;
        }
        JournalSurvey latestSurvey = journal.getLatestSurvey();
        if (latestSurvey != null && isReadJournalSurveyPersonalDataGranted(latestSurvey)) {
            return true;
        }
        return false;
    }
    
    boolean isCopyJournalDataFromLatestSurveyPermitted(Journal journal) {
        // Unlike copying answers, journal data may be copied from a latest survey of any year,
        // with no user check, as long as the journal has a representative.
        JournalSurvey latestSurvey = journal.getLatestSurvey();
        if (latestSurvey != null) {
            if (!userRepository.isAnyUserWithRoleForJournal(RoleName.JOURNAL_REPRESENTATIVE, journal.getIdJournal())) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    
    public boolean isReportJournalSurveyIssuePeriodOpen() {
        // The window runs from the start date to the end date, both inclusive, because before and
        // after are strict. If either entry is missing the window is closed. With the start
        // yesterday and the end tomorrow, the result is true.
        Configuration reportStartDateConfig = configurationFacade.getConfiguration("journalSurveyReportIssueStartDate");
        if (reportStartDateConfig != null) {
            if (new Date().before(reportStartDateConfig.getValueAsDate())) {
                return false;
            }
            Configuration reportEndDateConfig = configurationFacade.getConfiguration("journalSurveyReportIssueEndDate");
            if (reportEndDateConfig != null) {
                if (new Date().after(reportEndDateConfig.getValueAsDate())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;        
    }
    
    
    public boolean isFullJournalEditionPermitted() {
        // Checks the ADMIN role on the user object itself, whereas isEditJournalGranted checks the
        // authorities of the current authentication.
        SednoUser sednoUser = currentUserService.getCurrentSednoUser();
        
        return sednoUser.hasRole(RoleName.ADMIN);
    }
    

    @Autowired
    public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
        this.configurationFacade = configurationFacade;
    }
    
    @Autowired
    public void setJournalSurveyRepositoryFacade(JournalSurveyRepositoryFacade journalSurveyRepositoryFacade) {
        this.journalSurveyRepositoryFacade = journalSurveyRepositoryFacade;
    }
    
    @Autowired
    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }
    
    /**
     * Ustawia numer aktualnego roku ankietowania
     * @param currentJournalQuestionnaireYear
     */
    public void setCurrentJournalQuestionnaireYear(int currentJournalQuestionnaireYear) {
        // Replaces the year injected from the currentJournalQuestionnaireYear property for every
        // later check.
        this.currentJournalQuestionnaireYear = currentJournalQuestionnaireYear;
    }    
    
    @Autowired
    public void setCurrentUserService(CurrentUserService currentUserService) {
        this.currentUserService = currentUserService;
    }
}
