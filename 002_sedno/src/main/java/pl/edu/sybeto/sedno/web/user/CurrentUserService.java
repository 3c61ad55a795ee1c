/*
 * Exposes the current user's authentication details as an injectable Spring bean by passing every
 * call straight to the static WebappHelper method of the same name, with no state or caching of
 * its own. It covers the authentication token, the SednoUser account and its Person, the login,
 * institution contexts for a role, and role checks. UserPreferencesSaveAspect uses it to test for
 * authentication and to read the id of the user whose settings it saves.
 */
package pl.edu.sybeto.sedno.web.user;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * Provides methods to access information about current user.
 * @see WebappHelper for the methods it wraps.
 */
@Service("currentUserService")
public class CurrentUserService {

    private static Logger log = LoggerFactory.getLogger(CurrentUserService.class);


    /**
     * UserPreferencesSaveAspect checks this first and skips persisting preferences when it returns
     * false.
     */
    public boolean isSednoAuthentication() {
        return WebappHelper.isSednoAuthentication();
    }

    /**
     * Get the current SednoUser.
     */
    public SednoUser getCurrentSednoUser() {
        // The returned user's id is the key for the settings that UserPreferencesSaveAspect
        // persists.
        return WebappHelper.getCurrentSednoUser();
    }

    public Person getCurrentSednoUserPerson() {
        return WebappHelper.getCurrentSednoUserPerson();
    }

    /**
     * Get ids of institutions where user holds given role.
     */
    public Collection<Integer> getCurrentInstitutionContextIds(RoleName roleName) {
        return WebappHelper.getCurrentInstitutionContextIds(roleName);
    }

    public Collection<Institution> getCurrentInstitutionContexts(RoleName roleName) {
        return WebappHelper.getCurrentInstitutionContexts(roleName);
    }

    /**
     * Get login of the current user.
     */
    public String getCurrentSednoLogin() {
        return WebappHelper.getCurrentSednoLogin();
    }

    /**
     * Get the SednoAuthentication of the current user.
     */
    public SednoAuthentication getCurrentSednoAuthentication() {
        return WebappHelper.getCurrentSednoAuthentication();
    }

    public boolean isCurrentUserBibliographyManager(Institution institution) {
        return WebappHelper.isCurrentUserBibliographyManager(institution);
    }

    public boolean hasCurrentUserInstitutionOrAncestorAuthority(RoleName roleName, Institution institution) {
        return WebappHelper.hasCurrentUserInstitutionOrAncestorAuthority(roleName, institution);
    }

    public boolean isCurrentUserAdmin() {
        return WebappHelper.isCurrentUserAdmin();
    }
}
