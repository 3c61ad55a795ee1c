/*
 * Serves the profile page for the logged-in user. A GET loads the user from the repository and
 * stores it in the session as "sednoUser". Later POSTs are routed by the name of the submit
 * parameter and bind onto that session copy. Row-editing POSTs change only the session copy and
 * render "profile" again. Saving POSTs persist the user, end the session attribute, reauthenticate
 * and redirect back. Choosing an institution leaves for the search page: the edited profile and
 * client config are kept in the HTTP session, and the callback GET restores them.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.bind.support.SessionStatus;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.constraint.EmailValidator;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.Employment;
import pl.edu.sybeto.sedno.model.users.Profile;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.user.UserAvatarRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.dto.GuiDegreesProfileData;
import pl.edu.sybeto.sedno.web.service.facade.WebappDictFacade;

@Controller
@RequestMapping("profile")
@SessionAttributes("sednoUser")
public class ProfileController extends SednoController {

    private final Logger log = LoggerFactory.getLogger(ProfileController.class);

    public static final String SC_DISCIPLINES = "scDisciplines";
    public static final String PESEL = "pesel";
    public static final String DEGREES_DATA = "degreesData";
    /**
     * CURRENT_TAB and FORM_RESPONSE go out as query parameters on redirects and come back into
     * editProfile, so the page reopens on the tab the user submitted from.
     */
    public static final String CURRENT_TAB = "currentTab";
    public static final String FORM_RESPONSE = "formResponse";
    
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private WebappDictFacade webappDictFacade;

    @Autowired
    private InstitutionRepository institutionRepositiory;

    @Autowired
    private PersonDegreeResolver personDegreeResolver;
    
    @Autowired
    private ContributionService contributionService;
    
    @Autowired
    private UserAvatarRepository userAvatarRepository;

    @Autowired
    private UserService userService;

    @InitBinder("sednoUser")
    public void initSednoUserBinder(WebDataBinder binder) {
        // These request parameters are ignored during binding, so a POST cannot overwrite the id,
        // login, backup email status or linked OPI person of the session user. Those values change
        // only through the code in this controller.
        binder.setDisallowedFields("idSednoUser", "login", "backupEmailStatus", "opiPerson", "opiPerson.*");
    }

    @ModelAttribute(SC_DISCIPLINES)
    public List<ScientificDiscipline> getScientificDisciplines(HttpServletRequest request){
        return webappDictFacade.getScientificDisciplines(webappLocaleResolver.resolveLocale(request));

    }

    /**
     * Loads the current user from the repository on each request, separately from the session
     * copy, to list all degrees and the degrees held by the linked OPI person.
     */
    @ModelAttribute(DEGREES_DATA)
    public GuiDegreesProfileData getDegreesData(HttpServletRequest request){
        SednoUser user = getCurrentUserWithProfile();
        return getDataForDegrees(user, webappLocaleResolver.resolveLocale(request));
    }

    /**
     * Entry point of the page, also the target of every "redirect:profile". It always starts from
     * a freshly loaded user, not from a leftover session copy.
     */
    @RequestMapping(method=RequestMethod.GET)
    public String editProfile(@ModelAttribute("result") Result result,
            @RequestParam(value=CURRENT_TAB, required=false) String currentTab,
            @RequestParam(value=FORM_RESPONSE, defaultValue="false") boolean formResponse,
            ModelMap model, HttpServletRequest request) {
        // Drops any stash left by an abandoned institution search, so a later search callback
        // cannot restore an outdated profile.
        clearSessionAttributes(request);
        SednoUser user = getCurrentUserWithProfile();
        // The blank other-profile link and blank Employment added next give the form one empty row
        // of each. savePersonalProfile strips them out again before validating.
        model.addAttribute("sednoUser", user);
		model.addAttribute("userAvatarVersion", userAvatarRepository.getUserAvatarVersion(user.getIdSednoUser()));
        ((SednoUser) model.get("sednoUser")).getProfile().getOtherProfiles().add("");
        ((SednoUser) model.get("sednoUser")).getProfile().addEmployment(new Employment());
        // formResponse defaults to false, so a plain visit is told apart from a return after a
        // submitted form.
        model.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, formResponse);
        return "profile";
    }


    /**
     * Removes a link by position from the session copy only. Nothing is stored until
     * savePersonalData. List.remove(int) removes by index, not by value. An index outside the list
     * throws at the log call, before anything is removed.
     */
    @RequestMapping(params="deleteOtherProfileLink", method={RequestMethod.POST})
    public String deleteOtherProfileLink(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam("selectedIndex") int profileIndex){

        // On binding errors the page is rendered again with those errors and the user object is
        // left unchanged.
        if(bindingResult.hasErrors()){
            return "profile";
        }

        log.debug("Delete other profile with index: {} and value: {}", profileIndex, sednoUser.getProfile().getOtherProfiles().get(profileIndex));
        sednoUser.getProfile().getOtherProfiles().remove(profileIndex);

        return "profile";
    }

    /**
     * Appends an empty link row to the session copy. It is kept only if the user fills it in
     * before saving.
     */
    @RequestMapping(params="addOtherProfileLink", method={RequestMethod.POST})
    public String addOtherProfileLink(@ModelAttribute("sednoUser") SednoUser sednoUser, BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            return "profile";
        }

        log.debug("Add new profile link for user {}", sednoUser);
        sednoUser.getProfile().getOtherProfiles().add("");
        return "profile";
    }
    
    /**
     * Sets a new backup email. It checks the address pattern, then uniqueness, marks the address
     * as waiting for activation, stores the user and sends an activation mail addressed by login.
     */
    @RequestMapping(params="saveNewBackupEmail", method={RequestMethod.POST})
    public String saveNewBackupEmail(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam(CURRENT_TAB) String currentTab,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request,
            SessionStatus status){
        // RedirectAttributes are used only when the returned view starts with "redirect:". On the
        // early "profile" returns these attributes have no effect.
        redirectAttributes.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, true);
        if(bindingResult.hasErrors()){
            return "profile";
        }
        
        log.debug("Try to save user backup email {} with profile: {}", sednoUser, sednoUser.getProfile());
        

        if(!EmailValidator.isValid(sednoUser.getBackupEmail())){
            putSessionErrorMessage(request, "user_form.bad.email.pattern");
            log.debug("Data are incorrect: validated failed");
            return "profile";
        }
        
        if(!userService.checkNewEmailAddressIsUnique(sednoUser.getBackupEmail())){
            putSessionErrorMessage(request, "backupEmail.duplicated");
            log.debug("Data are not uniqueness: validated failed");
            return "profile";
        }
        
        // The pending status is stored with the address. promoteBackupEmail refuses to promote
        // while the status is WAITING_FOR_ACTIVATION.
        sednoUser.setBackupEmailStatus(ActivationStatus.WAITING_FOR_ACTIVATION);
        userRepository.updateUserWithCrm(sednoUser, WebappHelper.getCurrentSednoUserId());
        userService.sendActivationBackupEmail(sednoUser.getLogin(), createExecutionContext(request));
        putSessionInfoMessage(request, "user.data.successfullyChanged");
        // Removes "sednoUser" from the session, so the redirected GET builds a new copy from the
        // saved data.
        status.setComplete();

        // Each successful change here ends with reauthentication before the redirect back to the
        // page.
        userSecurityService.reauthenticate();
        return "redirect:profile";
    }

    /**
     * Asks the user service to send the activation mail again for the session user's login. This
     * controller stores nothing here.
     */
    @RequestMapping(params="resendActivationBackupEmail", method={RequestMethod.POST})
    public String resendActivationBackupEmail(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam(CURRENT_TAB) String currentTab,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request,
            SessionStatus status){
        redirectAttributes.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, true);
        if(bindingResult.hasErrors()){
            return "profile";
        }
        
        log.debug("Try to resend backup email {} with profile: {}", sednoUser, sednoUser.getProfile());

        userService.resendActivationBackupEmail(sednoUser.getLogin(), createExecutionContext(request));
        putSessionInfoMessage(request, "user.activationBackupEmail.resent");
        status.setComplete();

        userSecurityService.reauthenticate();
        return "redirect:profile";
    }
    
    /**
     * Clears the backup address and its status together and stores the user.
     */
    @RequestMapping(params="deleteBackupEmail", method={RequestMethod.POST})
    public String deleteBackupEmail(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam(CURRENT_TAB) String currentTab,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request,
            SessionStatus status){
        redirectAttributes.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, true);
        if(bindingResult.hasErrors()){
            return "profile";
        }
        sednoUser.setBackupEmailStatus(null);
        sednoUser.setBackupEmail(null);

        userRepository.updateUserWithCrm(sednoUser, WebappHelper.getCurrentSednoUserId());
        putSessionInfoMessage(request, "backupEmail.deleted");
        status.setComplete();

        userSecurityService.reauthenticate();

        return "redirect:profile";
    }
    
    /**
     * Makes the backup address the new login. The stored user, not the submitted form, decides
     * which address is promoted and whether it is allowed.
     */
    @RequestMapping(params="promoteBackupEmail", method={RequestMethod.POST})
    public String promoteBackupEmail(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam(CURRENT_TAB) String currentTab,
            @RequestParam("statusOfProvidingNewBackupEmail") String statusOfProvidingNewBackupEmail,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request,
            SessionStatus status){
        redirectAttributes.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, true);
        if(bindingResult.hasErrors()){
            return "profile";
        }
        
        // The login comes from the session copy, because binding never sets "login".
        SednoUser sednoUserDb = userService.getByLogin(sednoUser.getLogin());
        // A submitted backup address that differs from the stored one is only logged. The flow
        // goes on with the stored address.
        if(sednoUser.getBackupEmail() != null && !sednoUser.getBackupEmail().equals(sednoUserDb.getBackupEmail())){
            /* No errors shown to client - it's possible but should not happen*/
            log.warn("Proba podmiany loginu " + sednoUser.getLogin() + " na " + sednoUser.getBackupEmail());
        }
        // Promotion needs a stored backup address whose status is set and is not
        // WAITING_FOR_ACTIVATION. Otherwise the method redirects with no message and without
        // ending the session attribute.
        if(sednoUserDb.getBackupEmail() == null || sednoUserDb.getBackupEmailStatus() == null
                || sednoUserDb.getBackupEmailStatus() == ActivationStatus.WAITING_FOR_ACTIVATION){
            log.warn("Backup email of user " + sednoUser.getLogin() + " is not active");
            return "redirect:profile";
        }
        
        String oldLogin = sednoUser.getLogin();
        sednoUser.setLogin(sednoUserDb.getBackupEmail()); 
        sednoUser.setBackupEmailStatus(null);
        sednoUser.setBackupEmail(null);
        
        userRepository.updateUserWithCrm(sednoUser, WebappHelper.getCurrentSednoUserId());
        userService.sendBackupEmailPromotedInformation(sednoUser, oldLogin, createExecutionContext(request));        
        putSessionInfoMessage(request, "backupEmail.promoted");
        status.setComplete();

        // The login changed, so the login-specific reauthentication is used and given the new
        // login.
        userSecurityService.reauthenticateAfterLoginChanged(sednoUser.getLogin(), request);

        // Only the exact value "OK" sends the user on to backupEmailForm. Any other value returns
        // to the profile page.
        if(statusOfProvidingNewBackupEmail.equals("OK")){
            return "redirect:backupEmailForm";
        }else{
            return "redirect:profile";
        }
    }

    /**
     * Saves the personal data tab. Blank rows are stripped first, then the profile is validated
     * against the Default group, and only a valid profile is stored.
     */
    @RequestMapping(params="savePersonalData", method={RequestMethod.POST})
    public String savePersonalProfile(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam(CURRENT_TAB) String currentTab,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request,
            SessionStatus status){

        redirectAttributes.addAttribute(CURRENT_TAB, currentTab).addAttribute(FORM_RESPONSE, true);
        if(bindingResult.hasErrors()){
            return "profile";
        }

        log.debug("Try to save user {} with profile: {}", sednoUser, sednoUser.getProfile());
        // The placeholder rows added by editProfile and the add handlers must go before
        // validation, or they would be validated and stored as empty entries.
        removeEmptyOtherProfiles(sednoUser);
        removeEmptyEmployments(sednoUser);

        // On failure the stripped session copy is rendered again, so the form comes back without
        // its blank rows.
        if(!validate(request, model, sednoUser.getProfile(), Default.class)){
            log.debug("Data are incorrect: validated failed");
            return "profile";
        }

        userRepository.updateUserWithCrm(sednoUser, WebappHelper.getCurrentSednoUserId());

        putSessionInfoMessage(request, "user.data.successfullyChanged");
        status.setComplete();

        userSecurityService.reauthenticate();
        return "redirect:profile";
    }

    /**
     * Appends an empty Employment to the session copy. It is dropped on save unless an institution
     * name is entered.
     */
    @RequestMapping(params="addEmployment", method={RequestMethod.POST})
    public String addEmployment(@ModelAttribute("sednoUser") SednoUser sednoUser, BindingResult bindingResult, ModelMap model){

        if(bindingResult.hasErrors()){
            return "profile";
        }

        log.debug("Add new employment for user {}", sednoUser);
        sednoUser.getProfile().addEmployment(new Employment());
        return "profile";
    }

    /**
     * Removes an employment by position from the session copy. The index comes from the form and
     * must be inside the list, or the log call throws first.
     */
    @RequestMapping(params="deleteEmployment", method={RequestMethod.POST})
    public String deleteEmployment(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam("selectedIndex") int employmentIdx){

        if(bindingResult.hasErrors()){
            return "profile";
        }

        log.debug("Delete employment with index: {} and value: {}", employmentIdx, sednoUser.getProfile().getEmployments().get(employmentIdx));
        sednoUser.getProfile().removeEmployment(employmentIdx);

        return "profile";
    }

    /**
     * Unlinks the institution entity but keeps institutionName. The row then survives
     * removeEmptyEmployments as a free-text name.
     */
    @RequestMapping(params="unbindInstitution", method={RequestMethod.POST})
    public String unbindInstitution(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam("selectedIndex") int employmentIdx){

        if(bindingResult.hasErrors()){
            return "profile";
        }

        sednoUser.getProfile().getEmployments().get(employmentIdx).setInstitution(null);

        return "profile";
    }

    /**
     * Handles an institution picked on the page itself. It writes the entity and its name into the
     * employment at selectedIndex.
     */
    @RequestMapping(params="institutionSelected", method={RequestMethod.POST})
    public String onInstitutionSelected(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam("selectedIndex") int employmentIdx,
            @RequestParam("selectedItemId") int institutionId
            ){
        if(bindingResult.hasErrors()){
            return "profile";
        }

        setInstitutionInEmployment(sednoUser, employmentIdx, institutionId);

        return "profile";
    }

    /**
     * Callback target of the search redirect built in goToSearchEngine. It loads the user again
     * and swaps in the stashed profile, so unsaved edits come back. The stash is then cleared, and
     * putting "sednoUser" into the model saves it in the session once more.
     */
    @RequestMapping(value="/institutionSelected", method={RequestMethod.GET})
    public String onInstitutionSelectedBySearch(@RequestParam("selectedIndex") int employmentIdx,
            @RequestParam("selectedItemId") int institutionId,
            ModelMap model,
            RedirectAttributes redirectAttributes,
            HttpServletRequest request){

        SednoUser sednoUser = getCurrentUserWithProfile();
        String clientSideConfig = (String) request.getSession().getAttribute("clientSideConfig");
        Profile editedProfile = (Profile) request.getSession().getAttribute("editedSednoUserProfile");
        // Without a stash the profile stored in the database is used. employmentIdx must still
        // point inside that profile's employments.
        if(editedProfile != null){
            sednoUser.setProfile(editedProfile);
        }
        clearSessionAttributes(request);
        model.put("sednoUser", sednoUser);

        model.put("clientSideConfig", clientSideConfig);

        setInstitutionInEmployment(sednoUser, employmentIdx, institutionId);

        return "profile";
    }
    /**
     * Leaves for the institution search. The session profile and client config are kept in the
     * HTTP session, because the session attribute alone does not carry the edits through this GET
     * round trip.
     */
    @RequestMapping(params="goToSearchEngine", method={RequestMethod.POST})
    public String goToSearchEngine(@ModelAttribute("sednoUser") SednoUser sednoUser,
            BindingResult bindingResult,
            @RequestParam("selectedIndex") int employmentIdx,
            @RequestParam("defaultSearchValue") String defaultSearchValue,
            @RequestParam("clientSideConfig") String clientSideConfig,
            HttpServletRequest request
            ) throws UnsupportedEncodingException{
        if(bindingResult.hasErrors()){
            return "profile";
        }

        request.getSession().setAttribute("editedSednoUserProfile", sednoUser.getProfile());
        request.getSession().setAttribute("clientSideConfig", clientSideConfig);
        // A null search text becomes "". URL-encoding then turns spaces into "+", so "Uni Wroc"
        // becomes "Uni+Wroc".
        defaultSearchValue = URLEncoder.encode(StringUtils.defaultString(defaultSearchValue), "UTF-8");

        // The '?' of the callback is written as "%3F", so the whole callback path stays one value
        // of callbackUrl. The later '&' parameters belong to the search URL. Example: context
        // "/app" and index 2 give callbackUrl=/app/profile/institutionSelected%3FselectedIndex=2,
        // then &inSelectionMode=true&filter.globalKey=Uni+Wroc.
        return "redirect:/search?select&searchCategory=INSTITUTION&callbackUrl=" + request.getContextPath() + "/profile/institutionSelected%3FselectedIndex=" + employmentIdx + "&inSelectionMode=true&filter.globalKey=" + defaultSearchValue;
    }


    /**
     * Sets both the entity and its name. The copied name is what keeps the row when
     * removeEmptyEmployments runs on save.
     */
    private void setInstitutionInEmployment(SednoUser sednoUser, int employmentIdx, int institutionId) {
        Institution institution = institutionRepositiory.getInitializedInstitution(institutionId);
        sednoUser.getProfile().getEmployments().get(employmentIdx).setInstitution(institution);
        sednoUser.getProfile().getEmployments().get(employmentIdx).setInstitutionName(institution.getName());
    }

    /**
     * Uses the iterator's remove so the list can shrink while it is being walked. A row is dropped
     * when its institution name is null or only whitespace. Example: names ["ACME", "  ", null]
     * leave ["ACME"].
     */
    private void removeEmptyEmployments(SednoUser sednoUser) {
        Iterator<Employment> it = sednoUser.getProfile().getEmployments().iterator();

        while(it.hasNext()){
            String val = it.next().getInstitutionName();

            if(val == null || val.trim().equals("")){
                it.remove();
            }
        }
    }

    private void removeEmptyOtherProfiles(SednoUser sednoUser) {
        Iterator<String> it = sednoUser.getProfile().getOtherProfiles().iterator();

        while(it.hasNext()){
            String val = it.next();

            if(val == null || val.trim().equals("")){
                it.remove();
            }
        }
    }

    /**
     * For user without profile, returns sednoUser with new profile. 
     * In the second case returns user with profile loaded from DB.
     */
    private SednoUser getCurrentUserWithProfile() {
        // A profile created here is not stored. It reaches the database only if the user later
        // saves the personal data form.
        SednoUser user = userRepository.getActiveByLogin(WebappHelper.getCurrentSednoLogin());
        log.debug("Loaded user: {}", user);

        Profile p = user.getProfile();
        if (p == null) {
            p = new Profile();
            p.setPublicEmail(WebappHelper.getCurrentSednoLogin());
            user.setProfile(p);
        }
        return user;
    }

    /**
     * Combines the full list of degrees with the degree names resolved in the given locale for the
     * user's OPI person.
     */
    private GuiDegreesProfileData getDataForDegrees(SednoUser user, Locale locale){

        GuiDegreesProfileData data = new GuiDegreesProfileData();

        data.setAllDegrees(personDegreeResolver.getAllDegrees());

        Person opiPerson = user.getOpiPerson();
        data.setDegreesNamesFromOpi(personDegreeResolver.getAllDegreesForPersonFromOpi(opiPerson, locale));

        return data;
    }
    
    
    /**
     * Removes the two values kept by goToSearchEngine. Both the page entry point and the search
     * callback call this, so a stash is used at most once.
     */
    private void clearSessionAttributes(HttpServletRequest request) {
        request.getSession().removeAttribute("editedSednoUserProfile");
        request.getSession().removeAttribute("clientSideConfig");
    }

}
