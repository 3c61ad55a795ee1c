/*
 * Declares the account lifecycle. It covers local registration with email activation, login
 * success and failure tracking, password reset, set and change through tokens, backup email
 * activation and promotion, personal data and login updates, role grants, and admin-driven
 * activation, locking and disabling. Operations that send mail take an ExecutionContext. Users are
 * mostly identified by login string, with SednoUser objects passed where a user is already loaded.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.users.BadPasswdResult;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;

public interface UserService {
    
    void registerSuccesfulLogin(SednoUser loggedUser);
    
    /**
     * Unlike registerSuccesfulLogin, this returns a BadPasswdResult, so callers learn the outcome
     * of a failed attempt.
     */
    BadPasswdResult registerBadPasswdEntered(SednoUser loggedUser);
    
    SednoUser createLocal(RegisterUserForm form, ExecutionContext context);
    
    SednoUser getOrCreateTechnicalUser(String login);
    
    void resendActivationEmail(String login, ExecutionContext context);
    
    boolean isUserWithWaitingForActivation(String login);
    
    MessageContainer accept(String login, String token);
    
    SednoUser getByLogin(String login);
    
    boolean isEmailUsedAsBackupEmail(String email);
    
    /**
     * Accepts either a username or an email address in a single string, like sendPasswordSetToken.
     */
    MessageContainer sendPasswordResetToken(String usernameOrEmail, ExecutionContext context);
    
    MessageContainer sendPasswordSetToken(String usernameOrEmail, ExecutionContext context);
    
    SednoUser generateNewPasswordAndSendItViaEmail(String username, String token, ExecutionContext context);
    
    /**
     * Shares the username and token pair with generateNewPasswordAndSendItViaEmail, accept and the
     * backup email methods.
     */
    boolean validToken(String username, String token);
    
    boolean changePassword(String username, String oldPwd, String newPwd);
    
    boolean setPassword(String username, String newPwd);
    
    /**
     * Roles are varargs, so granting or revoking with no roles passes an empty array.
     */
    void grantContextRoles(SednoUser user, DataObject context, String contextType, RoleName... roles);
    
    void revokeContextRoles(SednoUser user, DataObject context, String contextType, RoleName... roles);
    
    void updatePersonalData(String login, String firstName, String lastName, String title, String phone);

    void updateLoginAndBackupEmail(String username, String newLogin, String email, String password);
    
    /**
     * Each admin action takes the acting admin's login first and the target account's login
     * second.
     */
    void activateAccount(String adminLogin, String login);
    
    void disableAccount(String adminLogin, String login);
    
    void enableAccount(String adminLogin, String login);
    
    void unlockAccount(String adminLogin, String login);

    
    void bindFederativeIdentity(String login, FederativeIdentity identity, ExecutionContext context);
    
    /**
     * Returns nothing, so a failed check cannot be reported through a return value;
     * checkSednoUserNoEx returns a Result instead.
     */
    void checkSednoUser(SednoUser user, String sednoPasswd);
    
    Result checkSednoUserNoEx(SednoUser user, String sednoPasswd);
    
    void checkPassword(SednoUser user, String password);
    
    /**
     * Adding names the target person by login and an object, while removal uses a role id.
     */
    void addRole(String addingPerson, String person, RoleName role, DataObject object);

    void removeRole(String addingPerson, String person, Integer roleId);
    
    void activateBackupEmail(String login, String token);

    void sendActivationBackupEmail(String login, ExecutionContext context);

    void resendActivationBackupEmail(String login, ExecutionContext context);

    void sendBackupEmailActivatedInformation(String login, ExecutionContext context);

    MessageContainer acceptBackupEmail(String login, String token);

    boolean checkNewEmailAddressIsUnique(String email);

    void sendBackupEmailPromotedInformation(SednoUser user, String email, ExecutionContext context);
    
}
