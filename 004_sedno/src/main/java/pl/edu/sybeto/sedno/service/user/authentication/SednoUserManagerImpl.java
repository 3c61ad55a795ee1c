/*
 * Authenticates Spring Security requests against users held by UserService along two paths. A
 * request whose principal is already a SednoUser is refreshed: the user is reloaded by login and
 * only existence and the active flag are checked, with no password check or login bookkeeping. Any
 * other request is looked up by name and must exist, be live, and be neither disabled nor locked
 * before the password is compared. A match registers a successful login and returns a new token; a
 * mismatch registers a bad attempt and reports either a lock or the attempts left. Each rejection
 * throws a Sedno exception carrying one of the message codes.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.sedno.authentication.SednoUserManager;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.AuthenticationSedno;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;

/**
 * Authentication provider in Sedno. Spring security  calls us to authenticate user
 * Handles attemptsLeft counter and account lock behaviour (wrt. login attempts) via UserService
 */
public class SednoUserManagerImpl implements AuthenticationProvider, SednoUserManager {

    /**
     * Message keys handed to the exceptions rather than literal texts.
     */
    private static final String CODE_ACCOUNT_INACTIVE    = "user_account.inactive";
    private static final String CODE_ACCOUNT_NOT_FOUND   = "user_account.notfound";
    private static final String CODE_ACCOUNT_NOT_CONFIRMED    = "user_account.notconfirmed";
    private static final String CODE_ACCOUNT_DISABLED    = "user_account.disabled";
    private static final String CODE_ACCOUNT_LOCKED      = "user_account.locked";
    private static final String CODE_BAD_CREDENTIALS     = "user_account.badcredentials";

    Logger logger = LoggerFactory.getLogger(SednoUserManagerImpl.class);

    @Autowired
    private UserService userService;

    @Autowired
    private DataObjectDAO dataObjectDAO;


    @Override
    public Authentication authenticate(Authentication auth) throws AuthenticationException {
        logger.info("authenticate() : " + auth.getName() + " passwd: ******");

        if ((auth.getPrincipal() != null) && (auth.getPrincipal() instanceof SednoUser)) {
            //if user was authenticated in the previous session
            String login = ((SednoUser)auth.getPrincipal()).getLogin();
            // Reloading by login makes changes since the earlier session, such as deactivation,
            // take effect.
            SednoUser sednoUser = userService.getByLogin(login);

            if (sednoUser == null) {
                throw new SednoUsernameNotFoundException(CODE_ACCOUNT_NOT_FOUND, login);
            }

            // On this path isActive is the only status check; live, disabled and locked are not
            // tested separately.
            if (!sednoUser.isActive()) {
                throw new SednoDisabledException(CODE_ACCOUNT_INACTIVE, login);
            }

            Authentication authenticationSedno = createAuthenticationSedno(sednoUser);
            logger.info(".. refreshing previously authenticated user {}, roles : {} ", login, sednoUser.getRoleNames());

            return authenticationSedno;
        }

        String login = auth.getName();
        SednoUser sednoUser = userService.getByLogin(login);

        if (sednoUser == null) {
            auth.setAuthenticated(false);
            throw new SednoUsernameNotFoundException(CODE_ACCOUNT_NOT_FOUND, login);
        }
       
        // The order of these checks fixes which code the caller sees: an unconfirmed account that
        // is also locked reports CODE_ACCOUNT_NOT_CONFIRMED.
        if (!sednoUser.isLive()) {
        	auth.setAuthenticated(false);
            throw new SednoUserAccountNotConfirmed(CODE_ACCOUNT_NOT_CONFIRMED, login);
        }

        if (sednoUser.isAccountDisabled()) {
            auth.setAuthenticated(false);
            throw new SednoDisabledException(CODE_ACCOUNT_DISABLED, login);
        }

        // Locked is tested before the password, so a locked account is rejected without counting
        // another bad attempt.
        if (sednoUser.isAccountLocked()) {
            auth.setAuthenticated(false);
            throw new SednoLockedException(CODE_ACCOUNT_LOCKED, login);
        }

        // checking password from web form against password from db
        if (sednoUser.matchPassword(auth.getCredentials().toString())) {

            Authentication authenticationSedno = createAuthenticationSedno(sednoUser);

            // the user entity must be attached for the login to be registered
            if (dataObjectDAO.isDetached(sednoUser)) {
                logger.error(dataObjectDAO.getObjectShortDesc(sednoUser));
                throw new RuntimeException("sednoUser is detached, bad transactions configuration");
            }

            // Reached only after the attachment check, so the successful login is recorded on a
            // managed entity; a detached user aborts with a plain RuntimeException instead of an
            // authentication error.
            userService.registerSuccesfulLogin(sednoUser);

            logger.info(".. user {} authenticated, roles : {} ", login, sednoUser.getRoleNames());

            return authenticationSedno;
        } else {
            auth.setAuthenticated(false);
            // The object returned by registerBadPasswdEntered reports whether this attempt locked
            // the account.
            boolean locked = userService.registerBadPasswdEntered(sednoUser).isLocked();

            // If this bad attempt locked the account, the caller gets the locked code instead of
            // bad credentials with the attempts left.
            if (locked) {
                throw new SednoLockedException(CODE_ACCOUNT_LOCKED, login);
            } else {
                //code, attemptsLeft
                throw new SednoBadCredentialsException(CODE_BAD_CREDENTIALS, sednoUser.getAttemptsLeft());
            }
        }
    }


    /**
     * Used by both success paths; it builds a new token rather than changing the incoming one.
     */
    private Authentication createAuthenticationSedno(SednoUser sednoUser) {
        AuthenticationSedno authenticationSedno = new AuthenticationSedno();
        authenticationSedno.setAuthenticated(true);
        authenticationSedno.setPrincipal(sednoUser);
        return authenticationSedno;
    }


    @Override
    public boolean supports(Class<? extends Object> authentication) {
        return true;
    }


}
