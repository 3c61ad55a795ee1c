/*
 * Backs the journal questionnaire configuration page, which shows a global submission end date and
 * per-journal end dates read through JournalQuestionnaireConfigRepository. The three
 * @ModelAttribute methods run before every handler here, so each request refills these values,
 * including a re-render after a validation error. The add and change actions adjust the posted
 * date through UiJournalQuestionnaireConfigService, validate it, and save only when the Result has
 * no error. Deletion goes straight to ConfigurationRepository by id. Successful actions redirect
 * back to the page.
 */
package pl.edu.sybeto.sedno.web.journal;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.services.config.ConfigurationRepository;
import pl.edu.sybeto.sedno.services.config.JournalQuestSubmitEndDateConfig;
import pl.edu.sybeto.sedno.services.config.JournalQuestionnaireConfigRepository;

@Controller
public class JournalQuestionnaireConfigController {

    private static final String JOURNAL_QUESTIONNAIRE_CONFIG_VIEW = "journalQuestionnaireConfig";

    @Autowired
    private JournalQuestionnaireConfigRepository journalQuestionnaireConfigRepository;

    @Autowired
    private UiJournalQuestionnaireConfigService uiJournalQuestionnaireConfigService;

    @Autowired
    private ConfigurationRepository configurationRepository;

    @ModelAttribute("globalJournalQuestionnaireSubmitEndDate")
    public Date getGlobalJournalQuestionnaireSubmitEndDate() {
        return journalQuestionnaireConfigRepository.getGlobalJournalQuestionnaireSubmitEndDate();
    }

    @ModelAttribute("journalQuestionnaireSubmitEndDateSpecificConfigs")
    public List<JournalQuestSubmitEndDateConfig> getJournalQuestionnaireSubmitEndDateSpecificConfigs() {
        return journalQuestionnaireConfigRepository.getJournalQuestionnaireSubmitEndDates();
    }

    /**
     * Server time when the request is handled, recomputed on every request.
     */
    @ModelAttribute("currentDate")
    public Date getCurrentDate() {
        return new Date();
    }

    @RequestMapping(value = "/journalQuestionnaireConfig")
    public String showConfiguration() {
        return JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
    }

    @RequestMapping(value = "/journalQuestionnaireConfig/addNewJournalQuestionnaireSubmitEndDate", method = RequestMethod.POST)
    public String addNewJournalQuestionnaireSubmitEndDate(
            @RequestParam(value = "journalQuestSubmitEndDateJournalId", required = false) Integer journalId,
            @RequestParam(value = "journalQuestSubmitEndDateValue", required = false) @DateTimeFormat(pattern = "dd-MM-yyyy") Date submitEndDate,
            ModelMap model,
            RedirectAttributes redirectAttributes) {

        // The date is adjusted before validation, so the validator and the saved value both see
        // the adjusted date.
        submitEndDate = uiJournalQuestionnaireConfigService.adjustSubmitEndDate(submitEndDate);

        Result result = uiJournalQuestionnaireConfigService.validateJournalQuestSubmitEndDate(journalId, submitEndDate);
        model.addAttribute("result", result);
        // On error the view is rendered directly rather than through a redirect, so the result and
        // the posted values stay in this request's model and refill the form.
        if (result.isError()) {
            model.addAttribute("journalQuestSubmitEndDateJournalId", journalId);
            model.addAttribute("journalQuestSubmitEndDateValue", submitEndDate);
            return JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
        }

        uiJournalQuestionnaireConfigService.saveJournalQuestSubmitEndDate(journalId, submitEndDate);
        return "redirect:/" + JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
    }


    @RequestMapping(value = "/journalQuestionnaireConfig/deleteJournalQuestionnaireSubmitEndDate", method = RequestMethod.POST)
    public String deleteJournalQuestionnaireSubmitEndDate(@RequestParam("configurationId") Integer configurationId, ModelMap model,
            RedirectAttributes redirectAttributes) {

        // The delete uses the posted id alone, with no validation step or Result, and always
        // returns to the page.
        configurationRepository.deleteConfiguration(configurationId);

        return "redirect:/" + JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
    }

    @RequestMapping(value = "/journalQuestionnaireConfig/changeGlobalJournalQuestionnaireSubmitEndDate", method = RequestMethod.POST)
    public String changeGlobalJournalQuestionnaireSubmitEndDate(
            @RequestParam(value = "globalJournalQuestionnaireSubmitEndDate", required = false) @DateTimeFormat(pattern = "dd-MM-yyyy") Date submitEndDate,
            ModelMap model,
            RedirectAttributes redirectAttributes) {

        submitEndDate = uiJournalQuestionnaireConfigService.adjustSubmitEndDate(submitEndDate);
        Result result = uiJournalQuestionnaireConfigService.validateGlobalJournalQuestSubmitEndDate(submitEndDate);
        // Unlike the add action, the result goes out as a flash attribute and the page is reached
        // by redirect even on error.
        redirectAttributes.addFlashAttribute("result", result);
        if (result.isError()) {
            // The flash map holds this same Result object until the redirect is processed, so the
            // failure message appended here, bound to the global date field, still reaches the
            // page.
            result.addMessage(
                    Message.create(Severity.ERROR).addPath("globalJournalQuestionnaireSubmitEndDate").addCode(
                            "journalQuestionnaireConfig.globalQuestionnaireSubmitEndDate.changeFailure"));

            return "redirect:/" + JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
        }

        uiJournalQuestionnaireConfigService.saveGlobalJournalQuestSubmitEndDate(submitEndDate);
        return "redirect:/" + JOURNAL_QUESTIONNAIRE_CONFIG_VIEW;
    }

}
