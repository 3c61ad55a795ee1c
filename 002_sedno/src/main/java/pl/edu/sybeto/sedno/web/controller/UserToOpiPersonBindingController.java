/*
 * Links the logged-in user account to a person record found by PESEL, and can also undo that link.
 * bindPerson validates the PESEL and looks the person up or creates one through PersonRepository.
 * If the account's names differ from the person's, it sends the user back to the profile page with
 * flash attributes so they can re-post and decide whether to copy data. If no person comes back,
 * it redirects to newPerson, where a form pre-filled from the account posts to addPerson, which
 * creates the person and binds it. Return targets given by the caller pass through localPath
 * before any redirect.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.groups.Default;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.validator.PeselValidator;
import pl.edu.sybeto.sedno.dto.PersonData;
import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.person.GuiPersonService;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;

@Controller
@RequestMapping("binding")
public class UserToOpiPersonBindingController extends SednoController {

    private Logger log = LoggerFactory.getLogger(UserToOpiPersonBindingController.class);

    private static final String NEW_PERSON_VIEW = "user-to-opi/newPerson";

    /**
     * Serves both as the profile redirect target and as the default value for every redirectUrl
     * parameter.
     */
    private static final String USER_PROFILE_VIEW = "/profile";

    @Autowired
    private PersonRepository personRepository;

    @Autowired
    private PersonService personService;

    @Autowired
    private PeselValidator peselValidator;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private GuiPersonService guiPersonService;

    @Autowired
    private UserSecurityService userSecurityService;

    @Autowired
    private PersonDegreeResolver personDegreeResolver;

    @ModelAttribute("allDegrees")
    public List<Degree> getDegreesData(HttpServletRequest request) {
        return this.personDegreeResolver.getAllDegrees();
    }

    @RequestMapping("/unbindPerson")
    public String unbindPerson(@RequestParam("sednoLogin") String targetLogin,
            @RequestParam(value = "callback", required = false) String callback,
            ModelMap model, HttpServletRequest request, RedirectAttributes redirect) {

        // Without a callback the user lands on the profile page. A callback is followed only when
        // localPath accepts it.
        String returnView = "redirect:/profile";
        if (callback != null) {
            returnView = "redirect:" + localPath(callback);
        }

        // An admin may unbind any login. Other users may unbind only their own login, and a
        // refused attempt only adds a session message.
        String currentLogin = WebappHelper.getCurrentSednoLogin();
        boolean isOperator = WebappHelper.getCurrentSednoUser().hasRole(RoleName.ADMIN);

        //you can't unbind other user if logged user is not an admin
        if (!targetLogin.equals(currentLogin) && !isOperator) {
            putSessionInfoMessage(request, "userToOpiPerson.unbind.notAllowed");
            return returnView;
        }
        // The current login is passed as well as the target, so the service knows who performed
        // the unbinding.
        personService.unbindUserFromPersons(targetLogin, currentLogin);
        putSessionInfoMessage(request, "userToOpiPerson.unbind");

        // Runs after the unbinding so the security context reflects the account's changed state
        // within the same session.
        userSecurityService.reauthenticate();

        return returnView;
    }

    /** A path on this site is followed; any other address gives the profile. */
    private static String localPath(String url) {
        return url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\") ? url : USER_PROFILE_VIEW;
    }

    /**
     * A single form post whose outcome is one of three redirects: back to the profile on a PESEL
     * error or a name mismatch, to newPerson when no person is returned, or to redirectUrl after
     * binding.
     */
    @RequestMapping(value = "/bindPerson", method = RequestMethod.POST)
    public String bindPerson(@RequestParam("peselInputField") String pesel,
            @RequestParam("sednoLogin") String sednoLogin,
            @RequestParam(value = "redirectUrl", defaultValue = USER_PROFILE_VIEW) String redirectUrl,
            ModelMap model, Result result, HttpServletRequest request, RedirectAttributes redirectAttributes) {
        log.debug("Try to bind person's pesel {} with user {}", pesel, sednoLogin);

        // Errors are collected into result rather than thrown. The empty string is the field name
        // passed to the validator.
        peselValidator.validatePeselCorrect(pesel, "", result,
                this.validationContextFactory.createValidationContext(request, Default.class));

        if (result.isError()) {
            log.debug("Pesel: {} validation failed: {}", pesel, result);
            putSessionErrorMessage(request, "userToOpiPerson.failed");
            model.addAttribute("pesel", pesel);
            return "redirect:" + USER_PROFILE_VIEW;
        }

        // A null return leads to the newPerson path below. A non-null person, even an
        // uninitialised one, is bound directly.
        Person person = personRepository.getOrCreateUninitializedPersonByPesel(pesel);

        if (person != null) {
            // The name check runs only on the first post. The profile page's follow-up post
            // carries copyDataToProfile and skips this block.
            if (request.getParameter("copyDataToProfile") == null) {
                if (!personService.areNamesEquals(WebappHelper.getCurrentSednoUser(), person)) {
                    redirectAttributes.addFlashAttribute("copyDataToProfile", new Boolean(true));
                    redirectAttributes.addFlashAttribute("person", person);
                    redirectAttributes.addFlashAttribute("redirectUrl", redirectUrl);
                    redirectAttributes.addFlashAttribute("peselInputField", pesel);
                    redirectAttributes.addFlashAttribute("sednoLogin", sednoLogin);
                    return "redirect:" + USER_PROFILE_VIEW;
                }
            }

            // Boolean.valueOf gives true only for "true" in any letter case. A missing parameter
            // or "yes" gives false, so profile data is then not copied.
            Boolean copyDataToProfile = Boolean.valueOf(request.getParameter("copyDataToProfile"));
            result.merge(guiPersonService.bindPersonToCurrentUser(person, pesel, new ArrayList<>(),
                    copyDataToProfile));
            redirectAttributes.addFlashAttribute("result", result);
            if (!result.isError())
                putSessionInfoMessage(request, "userToOpiPerson.success");
            // redirectUrl was carried through the flash attributes unchanged, so it is filtered
            // here, at the point it is actually followed.
            return "redirect:" + localPath(redirectUrl);
        } else {
            // addAttribute puts these values into the query string. "newPerson" has no leading
            // slash, so the redirect resolves against the current path and reaches the newPerson
            // handler under "binding".
            redirectAttributes.addAttribute("peselNumber", pesel).addAttribute("redirectUrl", redirectUrl);
            return "redirect:" + "newPerson";
        }

    }

    /**
     * Pre-fills the new-person form from the active account with the current login. Scientific
     * titles are copied only when both the profile and its titles are non-null; otherwise
     * PersonData keeps its own default.
     */
    private PersonData getPersonDataFilledWithCurrentSednoUserData() {
        SednoUser sednoUser = userRepository.getActiveByLogin(WebappHelper.getCurrentSednoLogin());
        PersonData personData = new PersonData();
        personData.setFirstName(sednoUser.getFirstName());
        personData.setSecondName(sednoUser.getSecondName());
        personData.setLastName(sednoUser.getLastName());
        if (sednoUser.getProfile() != null && sednoUser.getProfile().getScientificTitles() != null) {
            personData.setScientificTitles(sednoUser.getProfile().getScientificTitles());
        }
        return personData;
    }

    /**
     * On invalid data, redirects back to newPerson with the entered personData and the model's
     * "result" as flash attributes, so the form shows the user's input instead of account data.
     */
    @RequestMapping(value = "/addPerson", method = RequestMethod.POST)
    public String addPerson(@RequestParam("peselNumber") String pesel, PersonData personData,
            ModelMap model, @RequestParam(value = "redirectUrl", defaultValue = USER_PROFILE_VIEW) String redirectUrl,
            HttpServletRequest request, RedirectAttributes redirect) {
        personData.setPesel(pesel);

        // validate comes from SednoController. The failure branch then reads whatever the model
        // holds under "result".
        boolean correctData = validate(request, model, personData, Default.class);
        if (!correctData) {
            redirect.addAttribute("peselNumber", pesel).addAttribute("redirectUrl",
                    redirectUrl).addFlashAttribute("personData", personData).addFlashAttribute("result",
                    model.get("result"));
            return "redirect:" + "newPerson";
        }
        // Always binds with copying enabled, and uses the titles entered on the form instead of
        // the empty list that bindPerson passes.
        Person person = personService.createPerson(personData);
        Result result = guiPersonService.bindPersonToCurrentUser(person, pesel, personData.getScientificTitles(), true);
        redirect.addFlashAttribute("result", result);
        if (!result.isError())
            putSessionInfoMessage(request, "userToOpiPerson.success");
        return "redirect:" + localPath(redirectUrl);
    }

    @RequestMapping(value = "/newPerson", method = RequestMethod.GET)
    public String newPersonForm(
            @RequestParam("peselNumber") String pesel,
            @RequestParam(value = "redirectUrl", defaultValue = USER_PROFILE_VIEW) String redirectUrl,
            ModelMap model) {
        // Flash attributes from a failed addPerson are already in the model here, so the
        // account-based defaults are used only on a first visit.
        if (!model.containsKey("personData"))
            model.addAttribute("personData", getPersonDataFilledWithCurrentSednoUserData());
        model.addAttribute("pesel", pesel).addAttribute("redirectUrl", redirectUrl);
        return NEW_PERSON_VIEW;
    }
}
