/*
 * Authenticates a user against the external login web service and turns its answer into local
 * roles. authenticate runs five steps in a fixed order: reject an empty username, look up the
 * user's numeric id by email, request roles with a password hash salted with that id, map the
 * returned status to an exception, and convert the role list. The id lookup has to come first
 * because the hash cannot be built without it. The loginSoap client must be set through
 * setLoginSoap before authenticate is called; the institution repository and role mapper are
 * autowired.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.authentication.exception.SednoBadCredentialsException;
import pl.edu.sybeto.sedno.authentication.exception.SednoDisabledException;
import pl.edu.sybeto.sedno.authentication.exception.SednoUsernameNotFoundException;
import pl.edu.sybeto.sedno.common.util.Md5Generator;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetRoleServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserIdRequestType;
import pl.edu.sybeto.sedno.icmopi.auth.GetUserServiceResultType;
import pl.edu.sybeto.sedno.icmopi.auth.LoginSoap;
import pl.edu.sybeto.sedno.icmopi.auth.RoleStatus;
import pl.edu.sybeto.sedno.icmopi.auth.RoleWrapper;
import pl.edu.sybeto.sedno.icmopi.auth.RolesList;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.OpiAuthenticationService;
import pl.edu.sybeto.sedno.services.RoleNameMapper;

public class OpiAuthenticationServiceImpl implements OpiAuthenticationService {

    private Logger log = LoggerFactory.getLogger(OpiAuthenticationServiceImpl.class);

    /**
     * Remote client used by both lookups; it has no default and is set only through setLoginSoap.
     */
    private LoginSoap loginSoap;

    @Autowired
    private InstitutionRepository institutionRepository;

    @Autowired
    private RoleNameMapper roleNameMapper;

    /**
     * Returns the user's local roles, possibly an empty list; a not-found, inactive or
     * bad-password result throws instead of returning.
     */
    @Override
    public List<Role> authenticate(String username, String password) {
        // Stops before any remote call, so the service is not asked about an empty email.
        if (StringUtils.isEmpty(username)) {
            throw new SednoUsernameNotFoundException("authentication.user_account.notfound", username);
        }
        String userId = getUserId(username);
        GetRoleServiceResultType getRoleResult = getRoleResult(username, password, userId);
        checkAccountStatus(getRoleResult, username);
        return extractRoles(getRoleResult);
    }

    private String getUserId(String username) {
        GetUserIdRequestType getUserRequest = new GetUserIdRequestType();
        getUserRequest.setEmail(username);
        GetUserServiceResultType getUserResult = loginSoap.getUserId(getUserRequest);
        // A null id is the only sign of an unknown email at this step; otherwise the id is used as
        // text in the password salt.
        if (getUserResult.getId() == null) {
            throw new SednoUsernameNotFoundException("authentication.user_account.notfound", username);
        }
        return getUserResult.getId().toString();
    }

    private GetRoleServiceResultType getRoleResult(String username, String password, String userId) {
        GetRoleRequestType getRoleRequest = new GetRoleRequestType();
        getRoleRequest.setEmail(username);
        // The salt wraps the user id in braces after the password, e.g. password "abc" and id 42
        // give the MD5 of "abc{42}", and only that hash is sent.
        String passwordHash = Md5Generator.doMd5(password + "{" + userId + "}");
        getRoleRequest.setMd5(passwordHash);
        log.info("opi auth: username=" + username);
        return loginSoap.getUserRole(getRoleRequest);
    }

    /**
     * Maps the three failure statuses to distinct exceptions; any other status falls through and
     * the caller goes on to read roles.
     */
    private void checkAccountStatus(GetRoleServiceResultType getRoleResult, String username) {
        if (getRoleResult.getStatus().equals(RoleStatus.NOT_EXIST)) {
            throw new SednoUsernameNotFoundException("authentication.user_account.notfound", username);
        }
        if (getRoleResult.getStatus().equals(RoleStatus.USER_NOT_ACTIVE)) {
            throw new SednoDisabledException("authentication.user_account.inactive", username);
        }
        if (getRoleResult.getStatus().equals(RoleStatus.PASSWORD_INVALID)) {
            throw new SednoBadCredentialsException("authentication.badcredentialsBasic");
        }
    }

    private List<Role> extractRoles(GetRoleServiceResultType getRoleResult) {
        List<Role> roles = new ArrayList<Role>();
        RolesList roleList = getRoleResult.getRoles();
        // An absent or empty role list yields an empty, not null, result.
        if (roleList == null || CollectionUtils.isEmpty(roleList.getRole())) {
            return roles;
        }
        // A role is kept only when it has a local role name, an institute id, and a locally known
        // institution with that id; otherwise it is skipped with a log entry or silently, and the
        // login still succeeds.
        for (RoleWrapper roleWrapper : roleList.getRole()) {
            RoleName pbnRoleName = roleNameMapper.getPbnRoleName(roleWrapper.getRoleName());
            if (pbnRoleName == null) {
                // external role without a PBN counterpart
                continue;
            }

            if (roleWrapper.getInstituteId() == null) {
                log.error("no institution context received for the external role '" + roleWrapper.getRoleName() + "'");
                continue;
            }
            String instOpiId = roleWrapper.getInstituteId().toString();
            // The institute's OPI id is matched as a string against local institutions.
            Institution institution = institutionRepository.getUninitializedInstitutionByOpiId(instOpiId);
            if (institution == null) {
                log.error("the external role '" + roleWrapper.getRoleName()
                        + "' has an instutition context but no institution with opiId=" + instOpiId + " exists in PBN");
                continue;
            }
            roles.add(new Role(pbnRoleName, institution));
        }

        return roles;
    }

    public void setLoginSoap(LoginSoap loginSoap) {
        this.loginSoap = loginSoap;
    }

}
