/*
 * Checks how SednoAuthentication applies a role held on an institution. BIBLIOGRAPHY_MANAGER on
 * university 3 must count for its child faculty 7 through the ancestor check, but not for the
 * unrelated institution 8. It must not count for faculty 7 through the exact-id check either. The
 * login must also have SEDNO_USER, although that role was never added to the user.
 */
package pl.edu.sybeto.sedno.web.security.authentication.token;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * A role held on an institution counts for the institution and its descendants, not for other institutions;
 * every Sedno login also has SEDNO_USER.
 */
public class SednoAuthenticationTest {

    private static Institution institution(int id, Institution parent) {
        Institution institution = new Institution();
        institution.setIdInstitution(id);
        institution.setParent(parent);
        return institution;
    }

    @Test
    public void institutionRoleCoversDescendantsOnly() {
        Institution university = institution(3, null);
        Institution faculty = institution(7, university);
        Institution other = institution(8, null);
        SednoUser user = new SednoUser("jan@example.pl");
        user.getRoles().add(new Role(RoleName.BIBLIOGRAPHY_MANAGER, university));

        SednoAuthentication authentication = SednoAuthentication.createInstance(user, null, null, null);

        assertTrue(authentication.hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, faculty));
        assertFalse(authentication.hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, other));
        // The role sits on id 3, and this exact-id check must not climb from 7 up to its parent.
        assertFalse(authentication.hasInstitutionAuthority(RoleName.BIBLIOGRAPHY_MANAGER, 7));
        assertTrue(authentication.hasAuthority(RoleName.SEDNO_USER));
    }
}
