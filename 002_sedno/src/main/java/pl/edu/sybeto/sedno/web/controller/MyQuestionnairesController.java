/*
 * Builds the questionnaire overview for the configured survey year. Every visitor sees how many
 * journals have a filled survey. A user signed in with a Sedno account also sees their journals,
 * split by whether the user holds a draft for them.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.search.GuiDatabaseSearchService;

@Controller
public class MyQuestionnairesController extends SednoController {

    private Logger log = LoggerFactory.getLogger(MyQuestionnairesController.class);

    private static final String MY_QUESTIONNAIRES_VIEW = "myQuestionnaires";

    private static final String CURRENT_JOURNAL_QUESTIONNAIRE_YEAR = "currentJournalQuestionnaireYear";

    /**
     * The year is read from the currentJournalQuestionnaireYear configuration property, using the
     * same constant that later names the model attribute.
     */
    @Value("${"+CURRENT_JOURNAL_QUESTIONNAIRE_YEAR+"}")
    private int currentJournalQuestionnaireYear;

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private GuiDatabaseSearchService searchService;

    @SuppressWarnings("unused")
    @Autowired
    private AccessDecisionManager accessDecisionManager;


    @RequestMapping("/myQuestionnaires")
    public String showMyQuestionnaires(Model model, HttpServletRequest request) {

        // The count covers all journals for the year, not just the current user's, so it is added
        // even for visitors who are not signed in with Sedno.
        int filledSurveyCount = journalRepository.getNumberOfJournalsWithFilledSurvey(currentJournalQuestionnaireYear);
        model.addAttribute("filledSurveyCount", filledSurveyCount);
        model.addAttribute(CURRENT_JOURNAL_QUESTIONNAIRE_YEAR, currentJournalQuestionnaireYear);

        // Only a Sedno authentication yields a SednoUser whose id can be used in the journal
        // queries. Other visitors get just the count and the year.
        if(WebappHelper.isSednoAuthentication()){
            SednoUser user = WebappHelper.getCurrentSednoUser();
            List<Journal> journalsWithUserSurveysDraft = journalRepository.getJournalByUserWithUserDraft(user.getIdSednoUser(), currentJournalQuestionnaireYear);
            List<Journal> journalsWithUserSurveysNoDraft = journalRepository.getJournalByUserWithoutUserDraft(user.getIdSednoUser(), currentJournalQuestionnaireYear);

            // Each list is added only when it is non-empty. The view must treat a missing
            // attribute as an empty list.
            if(!CollectionUtils.isEmpty(journalsWithUserSurveysDraft)){
                model.addAttribute("journalsWithUserSurveysDraft", journalsWithUserSurveysDraft);
            }
            if(!CollectionUtils.isEmpty(journalsWithUserSurveysNoDraft)){
                model.addAttribute("journalsWithUserSurveysNoDraft", journalsWithUserSurveysNoDraft);
            }

        }

        return MY_QUESTIONNAIRES_VIEW;
    }

}
