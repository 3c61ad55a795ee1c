/*
 * Lets the logged-in user view and change delivery settings for six notification message types,
 * each held as an on/off flag plus an interval. The GET handler reads the current flag and
 * interval for every type from UserNotificationsSettingsService into the form. The POST handler
 * writes them back one type at a time, calling the service only for types whose values differ from
 * what is stored. Both handlers take the user id from the Spring Security principal rather than
 * from the request. Both return the same view.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.model.notifications.PackableMessageType;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.config.UserNotificationsSettingsService;
import pl.edu.sybeto.sedno.services.user.UserNotificationsSettingsForm;
import pl.edu.sybeto.sedno.web.validation.UserNotificationsSettingsValidator;

/**
 * Controller for web module that configure user notification settings.
 */

@Controller
@SessionAttributes("sednoUser")
public class UserNotificationsSettingsController extends SednoController {

    @Autowired
    private UserService userService;

    @Autowired
    private UserNotificationsSettingsService userNotificationsSettingsService;

    private static final String USER_NOTIFICATIONS_SETTINGS_FORM = "userSettings";

    private Logger logger = LoggerFactory.getLogger(UserNotificationsSettingsController.class);

    /**
     * Takes the form as an empty model attribute and overwrites all twelve of its fields from
     * stored settings. Anything the request bound to it is therefore replaced.
     */
    @RequestMapping(value = "/userSettings", method = RequestMethod.GET)
    public String editUserSetting(@ModelAttribute(value = "userSettings") UserNotificationsSettingsForm form, @ModelAttribute("result") Result result) {

        logger.info("pobieranie formularza UserNotificationsSettingsForm");

        // The cast assumes the authenticated principal is a SednoUser. Any other principal type
        // fails here with a ClassCastException.
        SednoUser user = (SednoUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        prepareUserMessageSettingsForm(user.getIdSednoUser(), form);

        return USER_NOTIFICATIONS_SETTINGS_FORM;
    }

    @RequestMapping(value = "/userSettings", method = RequestMethod.POST)
    public String save(@ModelAttribute(value = "userSettings") @Valid UserNotificationsSettingsForm form, BindingResult errors,
            @ModelAttribute("result") Result result,
            HttpServletRequest request, Model model) {
        SednoUser sednoUser = (SednoUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        // On validation errors nothing is saved, and the view re-renders the submitted values
        // together with the errors.
        if (errors.hasErrors()) {
            return USER_NOTIFICATIONS_SETTINGS_FORM;
        }

        saveNewUserNotificationsSettings(form, sednoUser.getIdSednoUser());
        // The empty array means the message key takes no arguments.
        result.addMessageInfo("userSettings.data.successfullyChanged", new String[0]);

        return USER_NOTIFICATIONS_SETTINGS_FORM;
    }

    /**
     * Each block makes two service calls for one message type, one for the flag and one for the
     * interval, and copies both onto the matching pair of form fields. The form is filled in place
     * and also returned.
     */
    private UserNotificationsSettingsForm prepareUserMessageSettingsForm(int idSednoUser, UserNotificationsSettingsForm form){
        boolean isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.AUTHORSHIP_CONFIRMATION_REQUEST);
        form.setAuthorshipRequestInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.AUTHORSHIP_CONFIRMATION_REQUEST));
        form.setAuthorshipRequestSend(isEnabled);

        isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.AFFILIATION_CONFIRMATION_REQUEST);
        form.setAffiliationRequestInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.AFFILIATION_CONFIRMATION_REQUEST));
        form.setAffiliationRequestSend(isEnabled);

        isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.WORK_MODIFICATION_INFO);
        form.setWorkChangeInfoInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.WORK_MODIFICATION_INFO));
        form.setWorkChangeInfoSend(isEnabled);

        isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_REJECTION_INFO);
        form.setChangeRejectionInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_REJECTION_INFO));
        form.setChangeRejectionSend(isEnabled);

        isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_VOTE_REQUEST);
        form.setChangeVoteRequestInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_VOTE_REQUEST));
        form.setChangeVoteRequestSend(isEnabled);

        isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER);
        form.setChangeVoteReminderInterval(userNotificationsSettingsService.getMessageIntervals(idSednoUser, PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER));
        form.setChangeVoteReminderSend(isEnabled);

        return form;
    }

    /**
     * Applies each of the six types on its own, so a failure partway leaves the earlier types
     * already updated. The order differs from prepareUserMessageSettingsForm but has no effect on
     * the outcome.
     */
    private void saveNewUserNotificationsSettings(UserNotificationsSettingsForm form, int idSednoUser) {
        updateMessageIntervals(idSednoUser, form.getAffiliationRequestInterval(), form.isAffiliationRequestSend(), PackableMessageType.AFFILIATION_CONFIRMATION_REQUEST);
        updateMessageIntervals(idSednoUser, form.getAuthorshipRequestInterval(), form.isAuthorshipRequestSend(), PackableMessageType.AUTHORSHIP_CONFIRMATION_REQUEST);
        updateMessageIntervals(idSednoUser, form.getWorkChangeInfoInterval(), form.isWorkChangeInfoSend(), PackableMessageType.WORK_MODIFICATION_INFO);
        updateMessageIntervals(idSednoUser, form.getChangeRejectionInterval(), form.isChangeRejectionSend(), PackableMessageType.IMPORTANT_CHANGE_REJECTION_INFO);
        updateMessageIntervals(idSednoUser, form.getChangeVoteRequestInterval(), form.isChangeVoteRequestSend(), PackableMessageType.IMPORTANT_CHANGE_VOTE_REQUEST);
        updateMessageIntervals(idSednoUser, form.getChangeVoteReminderInterval(), form.isChangeVoteReminderSend(), PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER);
    }

    /**
     * Compares the submitted values with the stored ones before writing. For example, stored
     * enabled=true with interval 7, and a submitted true/7, makes no service write at all.
     */
    private void updateMessageIntervals(int idSednoUser, int interval, boolean enable, PackableMessageType messageType) {
        boolean isEnabled = userNotificationsSettingsService.isMessageTypeEnabled(idSednoUser, messageType);
        Integer oldInterval = userNotificationsSettingsService.getMessageIntervals(idSednoUser, messageType);
        // The stored interval is compared with equals on a boxed Integer, so a stored 7 matches a
        // submitted 7.
        if (isEnabled == enable && oldInterval.equals(Integer.valueOf(interval))) {
            // no change
            return;
        }
        // Disabling ignores the interval. A submitted false/3 against a stored true/7 only calls
        // disableMessages.
        if (enable) {
            // For the vote reminder type, enableMessages is called without an interval, so the
            // submitted interval for that type is not passed to the service.
            if (messageType.equals(PackableMessageType.IMPORTANT_CHANGE_VOTE_REMINDER)) {
                userNotificationsSettingsService.enableMessages(idSednoUser, messageType);
            } else {
                userNotificationsSettingsService.enableMessages(idSednoUser, messageType, interval);
            }
        } else {
            userNotificationsSettingsService.disableMessages(idSednoUser, messageType);
        }
    }

    @InitBinder("userSettings")
    public void initBinder(final WebDataBinder dataBinder) {
        dataBinder.setValidator(new UserNotificationsSettingsValidator());
    }
}
