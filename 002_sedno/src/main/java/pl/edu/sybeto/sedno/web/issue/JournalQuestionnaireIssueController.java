/*
 * Lets a logged-in user report an issue against a journal questionnaire. The @Guard annotation
 * puts sendJournalQuestionnaireIssue under IssueControllerSecurityAspect, so callers without Sedno
 * authentication get an error Result before any issue is built. Otherwise the controller loads the
 * survey and rejects it unless its year equals the configured currentJournalQuestionnaireYear. It
 * then builds a user-sourced issue and hands it to WebIssueService with the current locale.
 */
package pl.edu.sybeto.sedno.web.issue;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.JournalQuestionnaireIssue;
import pl.edu.sybeto.sedno.services.JournalSurveyRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.issue.service.WebIssueService;
import pl.edu.sybeto.sedno.web.security.Guard;

@Controller
public class JournalQuestionnaireIssueController extends SednoController {
    @Autowired
    private WebIssueService           webIssueService;

    @Autowired
    private JournalSurveyRepository journalSurveyRepository;
    
    @Value("${currentJournalQuestionnaireYear}")
    private int                       currentJournalQuestionnaireYear;

    /**
     * Note that issue may be send only for current year journal questionnaire (guarded by
     * createJournalQuestionnaireIssue method).
     * 
     * @param journalQuestionnaireId
     * @param issueType
     * @param issueDescription
     */
    @RequestMapping(value = "/issues/sendJournalQuestionnaireIssue", method = RequestMethod.GET)
    @ResponseBody
    @Guard
    public Result sendJournalQuestionnaireIssue(int journalQuestionnaireId, Issue.IssueType issueType,
            String issueDescription) {
        // No @RequestParam is given, so the three arguments are bound from request parameters of
        // the same names.
        JournalQuestionnaireIssue issue = createJournalQuestionnaireIssue(journalQuestionnaireId, issueType, issueDescription);
        return webIssueService.sendIssue(issue, LocaleContextHolder.getLocale());
    }

    private JournalQuestionnaireIssue createJournalQuestionnaireIssue(int journalQuestionnaireId, Issue.IssueType issueType,
            String description) {
        // Only the survey's year is read here; the survey itself is passed on into the new issue.
        JournalSurvey journalSurvey = journalSurveyRepository.getUninitializedJournalSurvey(journalQuestionnaireId);
        
        // A survey whose year differs from the configured value, even by one, causes an
        // IllegalArgumentException with this message, and nothing is sent.
        Preconditions.checkArgument(journalSurvey.getYear() == currentJournalQuestionnaireYear,
                "it is forbidden to report issues for old journal questionnaires");

        // The reporter is the current Sedno user, and Source.USER marks the issue as reported by a
        // user.
        JournalQuestionnaireIssue journalQuestionnaireIssue = new JournalQuestionnaireIssue(journalSurvey, issueType, WebappHelper.getCurrentSednoUser(), Issue.Source.USER);
        journalQuestionnaireIssue.setDescription(description);

        return journalQuestionnaireIssue;
    }
}
