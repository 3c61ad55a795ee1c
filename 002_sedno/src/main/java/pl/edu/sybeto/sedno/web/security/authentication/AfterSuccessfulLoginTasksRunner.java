/*
 * Runs follow-up work for a user who has just logged in to the application itself. runAll does
 * nothing unless it receives a SednoAuthentication. For that, it first loads the user's stored
 * settings into the preferences service. Then, for a user without a linked Person who signed in
 * through an external provider, it tries to bind a person using the federative identity used at
 * login. The success handler calls it after the redirect has been issued.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.web.person.GuiPersonService;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;
import pl.edu.sybeto.sedno.web.user.UserPreferencesService;

/**
 * Service used for running tasks after a successful login.
 */
@Service("afterSuccessfulLoginTasksRunner")
public class AfterSuccessfulLoginTasksRunner {

    @Autowired
    private ContributionService contributionService;

    @Autowired
    private GuiPersonService guiPersonService;

    @Autowired
    private UserPreferencesService userPreferencesService;

    public void runAll(Authentication authentication) {
        if (authentication instanceof SednoAuthentication) {
            SednoAuthentication sednoAuthentication = (SednoAuthentication) authentication;
            SednoUser sednoUser = sednoAuthentication.getPrincipal();

            Person person = sednoUser.getOpiPerson();

            //should be run for all users
            userPreferencesService.updateUserPreferencesWithUserSetting(sednoUser.getSednoUserSettings());

            // Users already linked to a Person are left alone, and local logins without a linked
            // Person get no binding attempt either.
            if (person == null) {

                if (sednoAuthentication.isAuthenticatedExternally()) {
                    guiPersonService.tryToBindPerson(sednoAuthentication.getUsedFederativeIdentity());
                }
            }
        }
    }

}
