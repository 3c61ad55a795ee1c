/*
 * Serves the admin pages for user accounts: searching users, showing one user with the emails sent
 * to them, and editing roles, personal data, account state, login and backup email. Read handlers
 * fill the ModelMap and return a view name. Every POST goes to /users/{login}/save and is routed
 * to a handler by which submit parameter is present. Each write handler calls UserService with the
 * current user's id or an ExecutionContext, stores a session message and redirects, so the message
 * outlives the redirect. The edit page's role selection travels through request parameters:
 * goToSearchEngine encodes it into a callback URL to the edit page, and processRequestParameters
 * reads it back into the model.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.validation.constraint.EmailValidator;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.notifications.EMail;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.search.dto.filter.UserSearchFilter;
import pl.edu.sybeto.sedno.services.EmailRepository;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.JournalRepository;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * Operator do administracji kontami uzytkownikow.
 */
@Controller
public class UserAdminController extends SednoController {

    private static final Logger log = LoggerFactory.getLogger(UserAdminController.class);

    /**
     * Message key shown after each account change that succeeds in this controller, except the
     * activation email resend.
     */
    private static final String USER_DATA_SUCCESSFULLY_CHANGED = "user.data.successfullyChanged";

    // -- views ----------------------------------------------------------------

    public static final String USERS_VIEW = "users";

    public static final String USER_DETAILS_VIEW = "userDetails";

    public static final String USER_DETAILS_EDIT_VIEW = "userDetailsEdit";


    // -- model attributes ------------------------------------------------------

    public static final String USER_LIST = "userList";

    public static final String SEDNO_USER = "sednoUser";

    public static final String EMAILS_TO_USER = "emailsToUser";

    public static final String LOGIN= "login";

    public static final String USER_SEARCH_FILTER = "userSearchFilter";

    public static final String SELECTED_INSTITUTION_ID = "selectedInstitutionId";

    public static final String SELECTED_JOURNAL_ID = "selectedJournalId";

    public static final String SELECTED_ROLE_NAME = "selectedRoleName";

    public static final String SEARCHED_FOR = "searchedFor";

    /**
     * Only compared with the result size in searchUsers to warn the user; this controller never
     * cuts the list itself.
     */
    public static final int MAX_RESULTS = 50;


    @Autowired
    private UserService userService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private EmailRepository emailRepository;

    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private JournalRepository journalRepository;


    // -- users ----------------------------------------------------------------

    @ModelAttribute(USER_SEARCH_FILTER)
    public void prepareUserSearchFilter(ModelMap model) {
        // Spring calls this before every handler here, so each request starts with an empty
        // filter; in searchUsers the request parameters are then bound onto it.
        UserSearchFilter userSearchFilter = new UserSearchFilter();
        model.addAttribute(USER_SEARCH_FILTER, userSearchFilter);
    }


    @RequestMapping("/users")
    public String searchUsers(@ModelAttribute(USER_SEARCH_FILTER) UserSearchFilter userSearchFilter, BindingResult bindingResult,
            @RequestParam(value = "search", required = false) String search,
            ModelMap model,
            HttpServletRequest request) {

        // Stays null when no search was asked for, so the view receives null rather than an empty
        // list and can tell the two cases apart.
        List<SednoUser> sednoUsers = null;

        // Any value of the search parameter, even an empty one, runs the search; leaving the
        // parameter out only shows the empty form.
        if(search != null) {
            sednoUsers = userRepository.findUsers(userSearchFilter);
            // Logs the text "null" instead of a count when the repository returns null.
            log.debug("findUsers return {} rows", ((sednoUsers != null) ? sednoUsers.size() : "null"));

            if (CollectionUtils.isEmpty(sednoUsers)) {
                putInfoMessage(request, model, "user.search.noResults");
            } else {
                // Sorts in place by SednoUser's natural ordering, so the repository must return a
                // mutable list.
                Collections.sort(sednoUsers);
                // With 50 users found the notice is added; with 49 it is not.
                if (sednoUsers.size() >= MAX_RESULTS) {
                    putInfoMessage(request, model, "user.search.maxResults");
                }
            }
        }

        model.addAttribute(USER_LIST, sednoUsers);
        // Puts the bound filter back so the form shows the criteria that were just searched.
        model.addAttribute(USER_SEARCH_FILTER, userSearchFilter);

        return USERS_VIEW;
    }


    // -- user -----------------------------------------------------------------

    @RequestMapping("/users/{login:.+}")
    public String showUserDetails(@PathVariable(LOGIN) String login,
            ModelMap model) {

        // The same user lookup the edit page uses; its result goes to the view unchanged.
        SednoUser sednoUser = userRepository.getInitializedByLogin(login);
        model.addAttribute(SEDNO_USER, sednoUser);

        List<EMail> emails = emailRepository.findEmails(login);
        // Sorted in place by EMail's natural ordering before it reaches the view.
        Collections.sort(emails);
        model.addAttribute(EMAILS_TO_USER, emails);

        return USER_DETAILS_VIEW;
    }


    /**
     * The .+ pattern keeps the whole path segment, dots included, as the login, so an email-style
     * login is not cut at its last dot.
     */
    @RequestMapping("/users/{login:.+}/edit")
    public String editUserDetails(@PathVariable(LOGIN) String login,
            ModelMap model,
            HttpServletRequest request) {

        SednoUser sednoUser = userRepository.getInitializedByLogin(login);
        model.addAttribute(SEDNO_USER, sednoUser);

        // Copies the selection state from the callback URL that goToSearchEngine built, so the
        // edit form shows it again.
        processRequestParameters(model, request);

        return USER_DETAILS_EDIT_VIEW;
    }


    private void processRequestParameters(ModelMap model, HttpServletRequest request) {
        // process request parameters

        model.addAttribute(SELECTED_INSTITUTION_ID, request.getParameter(SELECTED_INSTITUTION_ID));
        // A missing parameter is stored as null.
        model.addAttribute(SELECTED_JOURNAL_ID, request.getParameter(SELECTED_JOURNAL_ID));
        model.addAttribute(SELECTED_ROLE_NAME, request.getParameter(SELECTED_ROLE_NAME));

        // the item selected in the search engine replaces the matching selection
        String searchedFor = request.getParameter(SEARCHED_FOR);
        // When searchedFor is neither institution nor journal, or is absent, the plain selected
        // ids stay as they are.
        if(searchedFor != null) {
            // For example, selectedInstitutionId=5, searchedFor=institution and selectedItemId=12
            // leave 12 as the selected institution.
            if(searchedFor.equals("institution")){
                model.remove(SELECTED_INSTITUTION_ID);
                model.addAttribute(SELECTED_INSTITUTION_ID, request.getParameter("selectedItemId"));
            } else if(searchedFor.equals("journal")) {
                model.remove(SELECTED_JOURNAL_ID);
                model.addAttribute(SELECTED_JOURNAL_ID, request.getParameter("selectedItemId"));
            }
        }
    }


    //  -- role -----------------------------------------------------------------

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "addRole")
    public String addRole(@PathVariable(LOGIN) String login,
            @RequestParam(value = SELECTED_ROLE_NAME, required=false) RoleName roleName,
            @RequestParam(value = SELECTED_INSTITUTION_ID, required=false) Integer instId,
            @RequestParam(value = SELECTED_JOURNAL_ID, required=false) Integer journalId,
            HttpServletRequest request) {

        // A role may have an institution context, a journal context or neither, never both; a
        // missing role name is also rejected. Role ADMIN with no ids passes and is added with a
        // null context.
        if((( instId != null) && (journalId != null)) || roleName == null) {
            putSessionErrorMessage(request, "user.roles.badParameters");
            return "redirect:/users/" + login + "/edit";
        }

        DataObject contextObject = null;

        if (instId != null) {
            // An id that matches no institution gives null here and is reported, instead of a role
            // being added with no context.
            contextObject = institutionRepository.getUninitializedInstitutionNullAllowed(instId);
            if (contextObject == null) {
                putSessionErrorMessage(request, "user.roles.contextObjectNotFound");
                return "redirect:/users/" + login + "/edit";
            }
        }

        // Because both ids are never set together, at most one of these two lookups sets
        // contextObject.
        if(journalId != null) {
            contextObject = journalRepository.getUninitializedJournal(journalId);
            if(contextObject == null) {
                putSessionErrorMessage(request, "user.roles.contextObjectNotFound");
                return "redirect:/users/" + login + "/edit";
            }
        }

        // The current user's id is passed as the one making the change.
        userService.addRole(login, WebappHelper.getCurrentSednoUserId(), roleName, contextObject);

        putSessionInfoMessage(request, "user.roles.successfullyAdded");


        return "redirect:/users/" + login + "/edit";
    }


    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "removeRole")
    public String removeRole(@PathVariable(LOGIN) String login,
            @RequestParam("roleId") Integer roleId,
            HttpServletRequest request) {

        // roleId is a required parameter, so Spring rejects a request without it before this runs.
        userService.removeRole(login, WebappHelper.getCurrentSednoUserId(), roleId);

        putSessionInfoMessage(request, "user.roles.successfullyRemoved");

        return "redirect:/users/" + login + "/edit";
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "goToSearchEngine")
    public String goToSearchEngine(@PathVariable(LOGIN) String login,
            @RequestParam("selectedInstitutionId") Integer institutionId,
            @RequestParam("selectedJournalId") Integer journalId,
            @RequestParam("selectedRoleName") RoleName roleName,
            @RequestParam("searchedFor") String searchedFor,
            @RequestParam("defaultSearchValue") String defaultSearchValue,
            HttpServletRequest request) throws UnsupportedEncodingException {


        // A null value becomes "" before URL encoding, so filter.globalKey is never the text null.
        defaultSearchValue = URLEncoder.encode(StringUtils.defaultString(defaultSearchValue), "UTF-8");

        // Inside callbackUrl the ? and & are written as %3F and %26, so the edit page's parameters
        // stay part of the callbackUrl value instead of becoming parameters of /search. Only the
        // raw & before filter.globalKey starts a new /search parameter. For example, institutionId
        // 3, journalId null, searchedFor journal and roleName null give a callback that decodes to
        // /users/{login}/edit?selectedInstitutionId=3&selectedJournalId=&searchedFor=journal&selectedRoleName=&inSelectionMode=true.
        // searchedFor is upper-cased for searchCategory but sent as typed in the callback.
        StringBuilder ret =
            new StringBuilder()
            .append("redirect:/search?select&searchCategory=+" + searchedFor.toUpperCase())
            .append("&callbackUrl=").append(request.getContextPath()).append("/users/").append(login).append("/edit%3F")
                .append(SELECTED_INSTITUTION_ID).append("=").append((institutionId!=null)?institutionId:"")
                .append("%26")
                .append(SELECTED_JOURNAL_ID).append("=").append((journalId!=null)?journalId:"")
                .append("%26")
                .append(SEARCHED_FOR).append("=").append(searchedFor)
                .append("%26")
                .append(SELECTED_ROLE_NAME).append("=").append((roleName!=null)?roleName:"")
                .append("%26inSelectionMode=true&")
                .append("filter.globalKey=").append(defaultSearchValue);

        return ret.toString();
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "savePersonalData")
    public String savePersonalData(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Only the three name fields are taken from the bound form object; any other bound field
        // is not passed on.
        userService.updatePersonalData(login, WebappHelper.getCurrentSednoUserId(), sednoUser.getFirstName(), sednoUser.getSecondName(), sednoUser.getLastName());

        putSessionInfoMessage(request, USER_DATA_SUCCESSFULLY_CHANGED);

        return redirectAfterSave(login);
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "activateAccount")
    public String activateAccount(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Activates the account through the service with the current user as the one acting, then
        // shows the details page.
        userService.activateAccount(login, WebappHelper.getCurrentSednoUserId());

        putSessionInfoMessage(request, USER_DATA_SUCCESSFULLY_CHANGED);

        return redirectAfterSave(login);
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "disableAccount")
    public String disableAccount(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Disables the account in the same way: the current user's id goes to the service, then
        // the details page is shown.
        userService.disableAccount(login, WebappHelper.getCurrentSednoUserId());

        putSessionInfoMessage(request, USER_DATA_SUCCESSFULLY_CHANGED);

        return redirectAfterSave(login);
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "enableAccount")
    public String enableAccount(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Enables the account in the same way: the current user's id goes to the service, then the
        // details page is shown.
        userService.enableAccount(login, WebappHelper.getCurrentSednoUserId());

        putSessionInfoMessage(request, USER_DATA_SUCCESSFULLY_CHANGED);

        return redirectAfterSave(login);
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "unlockAccount")
    public String unlockAccount(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Unlocks the account in the same way: the current user's id goes to the service, then the
        // details page is shown.
        userService.unlockAccount(login, WebappHelper.getCurrentSednoUserId());

        putSessionInfoMessage(request, USER_DATA_SUCCESSFULLY_CHANGED);

        return redirectAfterSave(login);
    }

    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "resendActivationEmail")
    public String resendActivationEmail(@ModelAttribute(SEDNO_USER) SednoUser sednoUser, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // Unlike the other account actions, the service here gets a full ExecutionContext built
        // from the request instead of the current user's id.
        userService.resendActivationEmail(login, createExecutionContext(request));

        putSessionInfoMessage(request, "user.activationEmail.resent");

        return redirectAfterSave(login);
    }


    @RequestMapping(value = "/users/{login:.+}/save", method = RequestMethod.POST, params = "updateLoginAndBackupEmail")
    public String updateLoginAndBackupEmail(@ModelAttribute(SEDNO_USER) SednoUser sednoUserF, @PathVariable(LOGIN) String login, ModelMap model,
            HttpServletRequest request) {

        // The new login and backup email come from the submitted form, while login, the path
        // value, still names the account as stored.
        String newLogin = sednoUserF.getLogin();

        String newBackupEmail = sednoUserF.getBackupEmail();

        // get the operator
        ExecutionContext context = createExecutionContext(request);
        // The acting user's login is the author of the change context; it goes to the service as
        // the one making the change.
        String executorLogin = context.getChangeContext().getAuthor();

        // check it
        SednoUser sednoUserDb = userService.getByLogin(login);

        if ( newLogin!=null && !newLogin.equals(sednoUserDb.getLogin()) ) {
            if (!EmailValidator.isValid(newLogin)) {
                putSessionErrorMessage(request, "user_form.bad.email.pattern");
                return "redirect:/users/" + login + "/edit";
            }

            if (!userService.checkNewEmailAddressIsUnique(newLogin)) {
                putSessionErrorMessage(request, "backupEmail.duplicated");
                return "redirect:/users/" + login + "/edit";
            }
        }

        // Checked after the change test, which skips null, so an empty login field is still
        // rejected here.
        if(newLogin == null) {
            putSessionErrorMessage(request, "user_form.bad.email.pattern");
            return "redirect:/users/" + login + "/edit";
        }

        // The backup email follows the same rule as the login, but a null backup email is allowed
        // and passed on to the service.
        if ( newBackupEmail!=null && !newBackupEmail.equals(sednoUserDb.getBackupEmail()) ) {
            if (!EmailValidator.isValid(newBackupEmail)) {
                putSessionErrorMessage(request, "user_form.bad.email.pattern");
                return "redirect:/users/" + login + "/edit";
            }

            if (!userService.checkNewEmailAddressIsUnique(newBackupEmail)) {
                putSessionErrorMessage(request, "backupEmail.duplicated");
                return "redirect:/users/" + login + "/edit";
            }
        }

        userService.updateLoginAndBackupEmail(login, executorLogin, newLogin, newBackupEmail);

        putSessionInfoMessage(request, "user.data.successfullyChanged");

        // Redirects with the submitted login, not the one in the path, so the details page opens
        // under the new login.
        return redirectAfterSave(newLogin);
    }


    /**
     * Shared target of the save handlers: the details page of the given login.
     */
    private String redirectAfterSave(String login) {
        return "redirect:/users/" + login + "";
    }

}
