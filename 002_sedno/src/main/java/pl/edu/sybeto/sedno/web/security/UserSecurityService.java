/*
 * Groups the checks run before binding a federative identity or creating an account, and the steps
 * that refresh the current user's authentication. The check methods defined here return a Result
 * holding error messages with message codes and replacements, and stop at the first problem found.
 * The remaining check methods delegate to UserService. Reauthentication runs the current
 * authentication through a separately injected manager and stores what it returns in the security
 * context. All collaborators arrive through the setters at the end, so every method assumes Spring
 * has already called them.
 */
package pl.edu.sybeto.sedno.web.security;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * Security related checks and reauthentication of the current user.
 */
@Service("userSecurityService")
public class UserSecurityService {

    private Logger log = LoggerFactory.getLogger(UserSecurityService.class);

    private AuthenticationManager reauthenticationManager;

    private UserRepository userRepository;

    private UserService userService;

    /**
     * Reauthentication must be manually called when something important for a user authentication changes, but the user does not
     * logout and login again.
     */
    public void reauthenticate() {
        // The manager's result replaces the current authentication, so changed authorities or
        // principal data take effect in this session without a new login. If authenticate throws,
        // the context keeps the old authentication.
        SecurityContextHolder.getContext().setAuthentication(reauthenticationManager.authenticate(WebappHelper.getCurrentAuthentication()));

    }

    /**
     * Replaces the principal of the current authentication with the user of the given login and reauthenticates.
     * 
     * @param login
     * @param request
     */
    public void reauthenticateAfterLoginChanged(String login, HttpServletRequest request) {
        SednoAuthentication currentAuthentication = WebappHelper.getCurrentSednoAuthentication();
        // The user is loaded fresh by the new login and swapped in as principal of the existing
        // SednoAuthentication object.
        SednoUser sednoUser = userService.getByLogin(login);
        currentAuthentication.setPrincipal(sednoUser);

        // The modified token is put back into the context before reauthenticate, which passes
        // WebappHelper's current authentication to the manager.
        SecurityContextHolder.getContext().setAuthentication(currentAuthentication);

        reauthenticate();
    }

    public Result checkCanBindFederativeIdentity(String login, FederativeIdentity federativeIdentity) {
        Result result = new Result();
        // An empty or null login fails at once with field.notEmpty, before any repository lookup.
        if (StringUtils.isEmpty(login)) {
            result.addMessage(Message.create(Severity.ERROR).addCode("field.notEmpty"));
            return result;
        }
        // An identity can be bound to only one account. If any user already has it, the error
        // names the identity code and that user's login.
        SednoUser sednoUser = userRepository.getByFederativeIdentity(federativeIdentity);

        if (sednoUser != null) {
            result.addMessage(Message.create(Severity.ERROR).addCode("federativeIdentity.alreadyBound").addReplacements(new String[]{federativeIdentity.getCode(), sednoUser.getLogin()}));
            return result;
        }

        sednoUser = userRepository.getInitializedByLogin(login);

        // The target user is checked only when the identity is free; the messages from
        // checkSednoUserNoEx are merged in as this method's result.
        result.merge(checkSednoUserNoEx(sednoUser, login));
        return result;

    }

    public Result checkCanCreateSednoUser(RegisterUserForm userForm) {
        Result result = new Result();
        // A null login skips both uniqueness checks and goes straight to form validation.
        if (userForm.getLogin() != null) {
            // The lookup lowercases the login, so "Jan" and "jan" count as the same account; the
            // backup e-mail check below uses the login as typed.
            SednoUser user = userService.getByLogin(StringUtils.lowerCase(userForm.getLogin()));
            if (user != null) {
                result.addMessage(Message.create(Severity.ERROR).addCode("createAccountController.login_exists").addReplacements(new String[]{userForm.getLogin()}));
                return result;
            }
            
            // A login equal to an address someone already uses as a backup e-mail is refused too.
            if (userService.isEmailUsedAsBackupEmail(userForm.getLogin())) {
                result.addMessage(Message.create(Severity.ERROR).addCode("createAccountController.login_used_as_backup_email").addReplacements(new String[]{userForm.getLogin()}));
                return result;
            }
        }

        // Form validation runs only after both uniqueness checks pass, adding its messages to the
        // same result.
        userForm.validate(result);
        return result;
    }

    public void checkSednoUser(SednoUser sednoUser, String login) {
        userService.checkSednoUser(sednoUser, login);
    }

    public Result checkSednoUserNoEx(SednoUser sednoUser, String login) {
        return userService.checkSednoUserNoEx(sednoUser, login);

    }

    public void checkPassword(SednoUser sednoUser, String password) {
        userService.checkPassword(sednoUser, password);
    }

    // ================================ DEP. INJ. ================================

    @Autowired
    public void setReauthenticationManager(AuthenticationManager reauthenticationManager) {
        this.reauthenticationManager = reauthenticationManager;
    }

    @Autowired
    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Autowired
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

}
