/*
 * Manages user accounts for login and self-service. Status checks either throw authentication
 * exceptions or report them as results, and password checks record successful and failed attempts.
 * Registration builds a user and mails an activation link, while token-based flows send
 * password-reset, password-set and backup-email links. Lookups mostly go through getByLogin,
 * backed by the user repository, and a few HQL queries through the DAO match a login or an
 * ACTIVATED backup email. Changes are saved with dataObjectDAO.saveOrUpdate or with
 * userRepository.updateUserWithCrm, which also receives the login of whoever made the change.
 */
package pl.edu.sybeto.sedno.service.user;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;

import pl.edu.sybeto.crmanager.diff.CrmDiffService;
import pl.edu.sybeto.sedno.authentication.exception.SednoBadCredentialsException;
import pl.edu.sybeto.sedno.authentication.exception.SednoDisabledException;
import pl.edu.sybeto.sedno.authentication.exception.SednoLockedException;
import pl.edu.sybeto.sedno.authentication.exception.SednoLockedTemporarilyException;
import pl.edu.sybeto.sedno.authentication.exception.SednoUserAccountNotConfirmed;
import pl.edu.sybeto.sedno.authentication.exception.SednoUsernameNotFoundException;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.util.MailTokenGenerator;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.dto.InteractionExecutionContext;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.users.BadPasswdResult;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.notifier.user.UserNotifier;
import pl.edu.sybeto.sedno.services.LinkGenerator;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;

/**
 * Implementacja serwisu zarządzającego użytkownikami
 * 
 */
public class UserServiceImpl implements UserService{
    Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
    
    @Autowired
    private UserRepository userRepository;
    
    @Autowired
    private DataObjectDAO dataObjectDAO;
    
    /**
     * Base URL that buildMailLink puts in front of activation links. It is not autowired, so it
     * has to be supplied through setMailClickReceiverUrl.
     */
    private String mailClickReceiverUrl;
    
    @Autowired
    LinkGenerator linkGenerator;
  
    @Autowired @Qualifier("userNotifier")
    private UserNotifier userNotifier;

    @Autowired
    private CrmDiffService crmDiffService;
    
    /**
     * Alphabet of 62 symbols (26 upper-case letters, 26 lower-case letters and 10 digits) from
     * which generatePassword picks each character.
     */
    private static final String PASSWORD_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    
    /**
     * One random source is shared by all generatePassword calls.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();
    
   
    public UserServiceImpl() {
    }
    
    /**
     * Sets only the DAO; the other collaborators stay null unless they are injected into the
     * fields.
     */
    public UserServiceImpl(DataObjectDAO dataObjectDAO) {
        this.dataObjectDAO = dataObjectDAO;
    }

    /**
     * Сheks user's status & throws exception 
     * 
     * @param sednoUser
     * @param login
     */
    public void checkSednoUser(SednoUser sednoUser, String login) {
        // The order of checks decides which error wins: a user who is both unconfirmed and
        // disabled gets the notconfirmed code. The null check comes first so the later checks
        // never dereference a missing user.
        if (sednoUser == null) 
            throw new SednoUsernameNotFoundException("authentication.user_account.notfound", login); 
        if (!sednoUser.isActivated())
            throw new SednoUserAccountNotConfirmed("authentication.user_account.notconfirmed", login);
        if (sednoUser.isAccountDisabled()) 
            throw new SednoDisabledException("authentication.user_account.disabled", login);
        // isLocked covers permanent and temporary locks; isAccountLocked then tells
        // throwLockedException which kind to throw.
        if (sednoUser.isLocked())
            throwLockedException(login, sednoUser.isAccountLocked(), sednoUser.getAccountLockedUntil());
    }
    
    /**
     * Сheks user's status & returns {@link Result} object
     * 
     * @param sednoUser
     * @param login
     * @return
     */
    public Result checkSednoUserNoEx(SednoUser sednoUser, String login) {
        // An empty Result means every check passed. Any AuthenticationException becomes an ERROR
        // message whose code is the exception message and whose replacement is the login.
        try {
            checkSednoUser(sednoUser, login);
            return new Result();
        } catch (AuthenticationException e) {
            String errCode = e.getMessage();
            Message message = Message.create(Severity.ERROR).addCode(errCode).addReplacements(login);
            return new Result(message);
        }
    }    
    /**
     * Проверяет пароль пользователя и регистрирует его попыткe входа в систему.
     * 
     * @param sednoUser пользователь, данные которого проверяем
     * @param password пароль, который нужно проверить
     */
    public void checkPassword(SednoUser sednoUser, String password){
        // Returns normally only when the password matches. Either way the attempt is persisted
        // before the method returns or throws.
        final boolean auth = sednoUser.matchPassword(password);
        if (auth) {
            registerSuccesfulLogin(sednoUser);
        } else {
            BadPasswdResult badPasswdResult = registerBadPasswdEntered(sednoUser);
            // Until the lock threshold is reached the exception carries the attempts left; once
            // the account gets locked, a permanent or temporary lock exception is thrown instead.
            if (!badPasswdResult.isLocked())
               throw new SednoBadCredentialsException("authentication.badcredentials", badPasswdResult.getAttemptsLeft());
            else
                throwLockedException(sednoUser.getLogin(), badPasswdResult.isLockedPermanently(), badPasswdResult.getLockedUntil());
        }
    }    
    
    @Override
    public SednoUser getOrCreateTechnicalUser(String technicalUserName) {
        // logins are stored lower-cased (SednoUser), so a mixed-case name is looked up lower-cased
        SednoUser tech = this.getByLogin(StringUtils.lowerCase(technicalUserName));
        // When the account is missing it is created disabled and flagged technical, then saved.
        // The name is passed to the constructor as given, not lower-cased.
        if (tech == null) {
            logger.info("creating technical account [" + technicalUserName + "]");
            tech = new SednoUser(technicalUserName);
            tech.setTechnical(true);
            tech.setAccountDisabled(true);
            dataObjectDAO.saveOrUpdate(tech);
        }
        return tech;
    }
    
    public SednoUser createLocal(RegisterUserForm newUser, ExecutionContext execContext){
        // Preconditions: the form must already be valid and the lower-cased login must not exist
        // yet; either violation is a RuntimeException.
        if (! newUser.isValid()) {
            throw new RuntimeException("createLocal(): registerUserForm contains errors, why it is not validated on the webapp side?");
        }
        
        if (getByLogin(StringUtils.lowerCase(newUser.login)) != null) {
            throw new RuntimeException("user [" + newUser.login + "] already exists"); 
        }
        
        SednoUser user = new SednoUser(newUser.login, newUser.firstName, newUser.lastName);
        // The new user becomes the context's user here, so the InteractionExecutionContext built
        // below records this user as the actor of the registration.
        execContext.setSednoUser(user);
        // The password is optional; with an empty registration password resetPassword is skipped.
        if(!StringUtils.isEmpty(newUser.getRegistrationPassword())){
            user.resetPassword(newUser.registrationPassword);
        }
        if(newUser.getFederativeIdentity() != null){
            user.addFederativeIdentity(newUser.getFederativeIdentity());
        }
   
        // The START transition runs before the activation mail is built, so the link carries the
        // mail token the user holds after this transition.
        user.registrationTransition(SednoUser.StatusTransition.START, null, null);
        logger.info("sending activation email to "+user.getLogin());
        sendActivationEmail(user, execContext);
        logger.info("createLocal() registering new user ["+user.getLogin()+"] ...");
        // The mail is sent before the user is stored; the object is added and accepted through the
        // diff service with the "register_new_user" change context.
        crmDiffService.addObjectAndAccept(user, new InteractionExecutionContext(execContext.getLocale(), execContext.getSednoUser(), "register_new_user").getChangeContext());
        
        return user;
    }
    
    
    public void resendActivationEmail(String userLogin, ExecutionContext execContext) {
        // Only users still WAITING_FOR_ACTIVATION get the mail again; any other status raises a
        // RuntimeException naming that status.
        SednoUser user = getByLogin(userLogin);
        if (user.getStatus() != ActivationStatus.WAITING_FOR_ACTIVATION) {
            throw new RuntimeException("deny to resend Activation Email, user ["+userLogin+"] has status "+user.getStatus());
        }
        logger.info("resending activation email to "+userLogin);
        sendActivationEmail(user, execContext);
    }

    /**
     * Returns false both for an unknown login and for any status other than
     * WAITING_FOR_ACTIVATION.
     */
    public boolean isUserWithWaitingForActivation(String login) {
        SednoUser user = getByLogin(login);
        if (user == null) {
            return false;
        }
        if (user.getStatus() != ActivationStatus.WAITING_FOR_ACTIVATION)
            return false;
        
        return true;
    }
    
    
    /**
     * The link names the ACC transition, which accept() later performs with the token from that
     * link.
     */
    private void sendActivationEmail(SednoUser user, ExecutionContext execContext) {
        String mailLink = buildMailLink(user, SednoUser.StatusTransition.ACC);
        userNotifier.notifyAboutAccountCreation(execContext.getLocale(), user.getLogin(), mailLink, user.niceFullName());        
    }
    
    /**
     * send to user's backup email address link to confirm it
     * @param user
     * @param execContext
     */
    public MessageContainer sendActivationBackupEmail(SednoUser user, ExecutionContext execContext) {
        // The login doubles as the address in error messages. Only the permanent lock flag
        // isAccountLocked is checked here, not isLocked.
        String email = user.getLogin();
        if (!user.isActivated()) {
            return new MessageContainer().addMessageError("authentication.user_account.notconfirmed", email);
        } if (user.isAccountDisabled()) {
            return new MessageContainer().addMessageError("authentication.user_account.disabled", email);
        } if (user.isAccountLocked()){
            return new MessageContainer().addMessageError("authentication.user_account.locked", email);
        }
        // A fresh mail token goes into the confirmation link, and the link is mailed to the backup
        // address, not to the login.
        user.newMailToken();
        String mailLink = linkGenerator.fullLinkConfirmBackupEmailLink(user.getLogin(), user.getMailToken());
        userNotifier.notifyAboutAddingNewBackupEmail(execContext.getLocale(), user.getBackupEmail(), mailLink, user.niceFullName());
        return new MessageContainer().addMessageInfo("userService.activation_backup_email_info", user.getBackupEmail());
    }    
    
    public MessageContainer sendPasswordResetToken(String email, ExecutionContext execContext) {
        // Lower-casing lets the query match a stored login or an ACTIVATED backup email. The query
        // has no ORDER BY, so if several users match, the first returned row is used.
        email = StringUtils.lowerCase(email);
        List<SednoUser> l = dataObjectDAO.findByHQL("select user from SednoUser user where user.login = ?1 or (user.backupEmail = ?2 and user.backupEmailStatus = 'ACTIVATED')", email, email);
        if (l.isEmpty()) {
            return new MessageContainer().addMessageError("authentication.user_account.notfound", email);
        }
        
        SednoUser user = l.get(0);
        // Locked accounts are not refused here; generateNewPasswordAndSendItViaEmail unlocks them
        // once the token is used.
        if (!user.isActivated()){
            return new MessageContainer().addMessageError("authentication.user_account.notconfirmed", email);
        } if (user.isAccountDisabled()){
            return new MessageContainer().addMessageError("authentication.user_account.disabled", email);
        }
        
        user.newMailToken();
        // Both the link and the mail use the address the request gave, which may be the backup
        // email rather than the login.
        String mailLink = linkGenerator.fullLinkChangePasswordMailLink(email, user.getMailToken());      
        userNotifier.notifyAboutPasswordResetRequest(execContext.getLocale(), email, mailLink, user.niceFullName());
        return new MessageContainer().addMessageInfo("userService.reset_passws_mail_sent", email);
    }


    public MessageContainer sendPasswordSetToken(String email, ExecutionContext execContext) {
        // A null from getActiveByLogin is reported with the notconfirmed code.
        SednoUser user = userRepository.getActiveByLogin(email);

        if (user == null){
            return new MessageContainer().addMessageError("authentication.user_account.notconfirmed", email);
        } if (user.isAccountDisabled()){
            return new MessageContainer().addMessageError("authentication.user_account.disabled", email);
        }
        
        user.newMailToken();
        String mailLink = linkGenerator.fullLinkSetPasswordMailLink(email, user.getMailToken());
        
        // The mail goes to the user's login, while the link is built from the email argument.
        userNotifier.notifyAboutPasswordSetRequest(execContext.getLocale(), user.getLogin(), mailLink, user.niceFullName());
        return new MessageContainer().addMessageInfo("passwordSetterController.mail_sent", email);
    }

    
	/**
	 * Создает новый пароль при изменении пароля пользователя
	 * 
	 * @param email
	 *            логин или резервный адрес пользователя, для которого будет создан новый пароль
	 * @param token
	 *            токен для проверки запроса на создание пароля
	 * @param execContext
	 *            контекст выполнения (текущие регион и язык)
	 * @return пользователь с новым паролем или null
	 */
    public SednoUser generateNewPasswordAndSendItViaEmail(String email, String token, ExecutionContext execContext){
        // The token counts only together with the address: either token plus login, or token plus
        // an ACTIVATED backup email. An unmatched pair returns null and changes nothing.
        email = StringUtils.lowerCase(email);
        List<SednoUser> l = dataObjectDAO.findByHQL("select user from SednoUser user where " +
        		"(user.mailToken=?1 and user.login=?2)" +
        		"or (user.mailToken=?3 and user.backupEmail=?4 and user.backupEmailStatus='ACTIVATED')", token, email, token, email);
        if (l.isEmpty()) {
            return null;
        }
        SednoUser user = l.get(0);

        // Eight characters drawn from the 62-symbol alphabet.
        String newPass = generatePassword(8);

        user.resetPassword(newPass);
        // Clearing the token means the same link finds no user the second time.
        user.clearMailToken();
        
        // unlock user account if it is locked
        if (user.isLocked()) {
        	// unlockAccount always gets the account's login, and the address used is recorded as
        	// executor. For a request made through backup email b@x, the call is
        	// unlockAccount(user.getLogin(), "b@x").
        	if (email.equals(user.getLogin())) {
        		unlockAccount(email, email);
        	} else if (email.equals(user.getBackupEmail())) {
        		unlockAccount(user.getLogin(), email);
        	}
        }
        
        // The new password itself goes to the address the request came from.
        userNotifier.notifyAboutNewPassword(execContext.getLocale(), email, newPass, user.niceFullName());
        return user;
    }

    /**
     * @param email login użytkownika
     * @param token token do sprawdzenia
     * @return informacja czy token istnieje
     */
    public boolean validToken(String email, String token){
        // Matches token and login exactly. Backup emails are not considered and the email is not
        // lower-cased here.
        List<SednoUser> users = dataObjectDAO.findByHQL("select user from SednoUser user where user.mailToken=?1 and user.login=?2", token, email);
        if (users.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @param login email użytkownika
     * @param oldPass hasło do sprawdzenia (poprzednie)
     * @param newPass nowe hasło użytkownika
     * @return 
     */
    public boolean changePassword(String login, String oldPass, String newPass){
        // An unknown login throws ObjectNotFoundException. A wrong old password returns false and
        // saves nothing.
        SednoUser user = this.getByLogin(login);
        if (user == null)
            throw new ObjectNotFoundException("User ["+login+"] not found");
        if( ! user.matchPassword(oldPass))
            return false;
        
        user.resetPassword(newPass);
        dataObjectDAO.saveOrUpdate(user);
        return true;
    }
    
    public boolean setPassword(String login, String newPass){
        SednoUser user = this.getByLogin(login);
        if (user == null)
            throw new ObjectNotFoundException("User ["+login+"] not found");
        user.resetPassword(newPass);
        // The token is cleared along with setting the password. The method returns true unless the
        // lookup throws.
        user.clearMailToken();
        dataObjectDAO.saveOrUpdate(user);
        return true;
    }    
    
    /**
     * Each position is an independent uniform pick from PASSWORD_CHARS via nextInt(62).
     */
    private static String generatePassword(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(PASSWORD_CHARS.charAt(PASSWORD_RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }
    
    private String buildMailLink(SednoUser to, SednoUser.StatusTransition trans) {
        StringBuilder sb = new StringBuilder();
        // Example: base R, transition ACC, token T and login a+b@x give
        // R?op=ACC&token=T&login=a%2Bb%40x. Only the login is URL-encoded.
        sb.append(mailClickReceiverUrl).append("?");
        sb.append("op=").append(trans.name()).append("&");
        sb.append("token=").append(to.getMailToken()).append("&");
        sb.append("login=").append(URLEncoder.encode(to.getLogin()));
        return sb.toString();
    }

    
    /**
     * 
     * @param login
     * @param receivedMailToken
     * @return
     */
    public MessageContainer accept(String login, String receivedMailToken) {
        // The transition writes any problem, such as a token mismatch, into mc. The user is saved
        // only when mc holds no warning or error.
        SednoUser user = getByLogin(login);
        MessageContainer mc = new MessageContainer();
        user.registrationTransition(SednoUser.StatusTransition.ACC, receivedMailToken, mc);
        if (!mc.isWarningOrError()) {
            dataObjectDAO.saveOrUpdate(user);
        }
        return mc;
    }
    
    public MessageContainer acceptBackupEmail(String login, String receivedMailToken) {
        SednoUser user = getByLogin(login);
        MessageContainer mc = new MessageContainer();
        // Same pattern as accept: the backup email check reports into mc, and the user is saved
        // only on success.
        user.checkBackupEmailActivation(receivedMailToken, mc);
        if (!mc.isWarningOrError()) {
            dataObjectDAO.saveOrUpdate(user);
        }
        return mc;
    }

    
    public SednoUser getByLogin(String login){
        // No case normalisation happens here, so callers that need it, such as createLocal,
        // lower-case the login themselves.
        return userRepository.getInitializedByLogin(login);
    }
    
    public boolean isEmailUsedAsBackupEmail(String backupEmail){
    	// True if any user has this backup email, whatever its activation status.
    	SednoUser u = dataObjectDAO.getOneByParameter(SednoUser.class, "backupEmail", backupEmail);
    	if (u == null) return false;
    	return true;
    }
    
    
    /**
     * Logs in succesfully user and updates last current successful login properly.
     * @param user
     */
    public void registerSuccesfulLogin(SednoUser user) {
        logger.info("registerSuccesfulLogin("+user.getLogin()+")");
        // The model updates its own login state, and the save makes that state persist.
        user.registerSuccesfulLogin();
        dataObjectDAO.saveOrUpdate(user);
    }    
    
    public void  bindFederativeIdentity(String login, FederativeIdentity federativeIdentity, ExecutionContext ctx){
        SednoUser sednoUser = getByLogin(login);
        if (sednoUser == null){
            throw new IllegalArgumentException("no user for the specified login");
        }
        // The identity gets its own token and waits for activation. The user is then saved with
        // the identity's code passed as the executor.
        federativeIdentity.setMailToken(MailTokenGenerator.generateToken(federativeIdentity));
        federativeIdentity.setActivationStatus(ActivationStatus.WAITING_FOR_ACTIVATION);
        sednoUser.addFederativeIdentity(federativeIdentity);
        userRepository.updateUserWithCrm(sednoUser, federativeIdentity.getCode());
        
        // Example: token T and identity id 7 give <main page>/activateIdentity?token=T&identity=7;
        // neither value is URL-encoded.
        String activationLink = linkGenerator.fullLinkToMainPage()+"/activateIdentity"+"?"+"token="+
           federativeIdentity.getMailToken()+"&identity="+federativeIdentity.getId(); 
        
        userNotifier.notifyAboutExternalIdentityBinding(ctx.getLocale(), sednoUser.getLogin(), activationLink, sednoUser.getFullName(), federativeIdentity.toString());
    }    

    /**
     * Registers that user entered bad passw: increments users counter
     *  
     * @param user
     * @return result describing the lock state and attempts left
     */
    public BadPasswdResult registerBadPasswdEntered(SednoUser user) {
        // The failure counter lives on the user, so it is saved right away to carry over to the
        // next attempt.
        BadPasswdResult ret = user.registerBadPasswdEntered();
        dataObjectDAO.saveOrUpdate(user);
        return ret;
    }
    public void setMailClickReceiverUrl(String mailClickReceiverUrl) {
        this.mailClickReceiverUrl = mailClickReceiverUrl;
    }

    @Override
    public void grantContextRoles(SednoUser sednoUser, DataObject context, String grantorLogin, RoleName... roleNames){
        // A grantor login is required and the context must be persistent. One Role is added per
        // name, and with no names the user is still saved.
        if(StringUtils.isEmpty(grantorLogin)){
            throw new IllegalArgumentException("addContextRoles(): grantorLogin is null");
        }
        validateRoleContext(context);
        
        for(RoleName roleName: roleNames){
            Role role = new Role(roleName, context);
            sednoUser.addRole(role);
        }
        userRepository.updateUserWithCrm(sednoUser, grantorLogin);
    }
    
    @Override
    public void revokeContextRoles(SednoUser sednoUser, DataObject context, String revokerLogin, RoleName... roleNames) {
        if(StringUtils.isEmpty(revokerLogin)){
            throw new IllegalArgumentException("addContextRoles(): revokerLogin is null");
        }
        validateRoleContext(context);
        
        for(RoleName roleName: roleNames){
            Role role = new Role(roleName, context);
            sednoUser.removeRole(role);
        }
        userRepository.updateUserWithCrm(sednoUser, revokerLogin);
        
    }
    
    /**
     * Shared by grant and revoke: the context must be non-null and already persisted (not
     * transient).
     */
    private void validateRoleContext(DataObject context){
        if(context == null){
            throw new IllegalArgumentException("addContextRoles(): context is null");
        }
        if(context.isTransient()){
            throw new IllegalArgumentException("addContextRoles(): context isTransient");
        }
    }
    
    
    public void updatePersonalData(String login, String executorLogin, String newFirstName, String newSecondName, String newLastName) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.setFirstName(newFirstName);
        sednoUser.setSecondName(newSecondName);
        sednoUser.setLastName(newLastName);
        
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }
    
    
    public void updateLoginAndBackupEmail(String login, String executorLogin, String newLogin, String newBackupEmail) {
        SednoUser sednoUser = getByLogin(login);
        // The login changes only when a different non-null value is given, and the new login is
        // marked ACTIVATED.
        if(newLogin != null && !newLogin.equals(sednoUser.getLogin())) {        
            sednoUser.setLogin(newLogin);
            sednoUser.setStatus(ActivationStatus.ACTIVATED);
        }
        // A null newBackupEmail always takes this branch, so the backup email is set to null and
        // marked ACTIVATED. A non-null value is applied only when it differs from the current one.
        if(newBackupEmail == null || (newBackupEmail != null && !newBackupEmail.equals(sednoUser.getBackupEmail()))) {
        	sednoUser.setBackupEmail(newBackupEmail);
        	sednoUser.setBackupEmailStatus(ActivationStatus.ACTIVATED);
        }
        // The mail token is cleared in every case, so outstanding mail links no longer match after
        // this update.
        sednoUser.setMailToken(null);
        logger.info("oldLogin: "+login+"; newLogin: "+newLogin+"; newBackupEmail: "+newBackupEmail);
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }
    
    public void activateAccount(String login, String executorLogin) {
        SednoUser sednoUser = getByLogin(login);

        // The model performs the activation itself, and the change is recorded with the executor's
        // login.
        sednoUser.activate();
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }

    public void disableAccount(String login, String executorLogin) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.setAccountDisabled(true);
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }

    public void enableAccount(String login, String executorLogin) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.setAccountDisabled(false);
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }

    /**
     * Also called from generateNewPasswordAndSendItViaEmail, with the address used for the reset
     * passed as executor.
     */
    public void unlockAccount(String login, String executorLogin) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.unlock();
        userRepository.updateUserWithCrm(sednoUser, executorLogin);        
    }

    /**
     * A permanent lock throws SednoLockedException with a message code. Otherwise
     * SednoLockedTemporarilyException carries the lockedUntil time.
     */
    private void throwLockedException(String login, boolean lockedPermanently, Date lockedUntil) {
        if (lockedPermanently)
            throw new SednoLockedException("authentication.user_account.locked", login);
        else {
            throw new SednoLockedTemporarilyException(login, lockedUntil);
        }
    }

    public void addRole(String login, String executorLogin, RoleName roleName, DataObject context) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.addRole(new Role(roleName, context));
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }

    /**
     * Every role whose id equals roleId is removed through the iterator, so duplicates go too.
     * roleId must not be null, since it is unboxed.
     */
    public void removeRole(String login, String executorLogin, Integer roleId) {
        SednoUser sednoUser = getByLogin(login);
        Iterator<Role> it = sednoUser.getRoles().iterator();
        while (it.hasNext()){
            if (it.next().getIdRole() == roleId.intValue()) {
                it.remove();
            }
        }
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }


    public void activateBackupEmail(String login, String executorLogin) {
        SednoUser sednoUser = getByLogin(login);
        sednoUser.activateBackupEmail();
        userRepository.updateUserWithCrm(sednoUser, executorLogin);
    }


    /**
     * Delegates to the overload; its MessageContainer result is discarded, so status errors are
     * not returned to the caller.
     */
    public void sendActivationBackupEmail(String login, ExecutionContext execContext) {
        SednoUser sednoUser = getByLogin(login);
        logger.info("sending activation email to "+login);
        sendActivationBackupEmail(sednoUser, execContext);
    }   

    public void resendActivationBackupEmail(String login, ExecutionContext execContext) {
        SednoUser sednoUser = getByLogin(login);
        // Only a backup email still WAITING_FOR_ACTIVATION can be mailed again; otherwise a
        // RuntimeException is thrown.
        if (sednoUser.getBackupEmailStatus() != ActivationStatus.WAITING_FOR_ACTIVATION) {
            throw new RuntimeException("deny to resend Activation Backup Email, user ["+login+"] has backup e-mail status "+sednoUser.getBackupEmailStatus());
        }
        logger.info("resending activation email to "+login);
        sendActivationBackupEmail(sednoUser, execContext);
    }


    public void sendBackupEmailActivatedInformation(String login, ExecutionContext execContext) {
        SednoUser sednoUser = getByLogin(login);
        logger.info("sending information about activation of backup e-maik to: "+login);
        // The notice goes to the login and names the backup email that was confirmed.
        userNotifier.notifyAboutConfirmingNewBackupEmail(execContext.getLocale(), login, sednoUser.getBackupEmail(), sednoUser.getFullName());
    }


    public boolean checkNewEmailAddressIsUnique(String email) {
        // The address is lower-cased, and any user holding it as login or as backup email (any
        // status) makes it not unique.
        String lowerEmail = StringUtils.lowerCase(email);
        
        List<SednoUser> results = dataObjectDAO.findByHQL("SELECT su FROM SednoUser su " +
                "WHERE su.login = ?1 OR su.backupEmail = ?2", lowerEmail, lowerEmail);
        
        if(results.size() != 0){
            return false;
        }
        
        return true;
    }


    public void sendBackupEmailPromotedInformation(SednoUser sednoUser, String oldLogin, ExecutionContext execContext) {
        // The notice goes to the new login and mentions the old one.
        logger.info("sending information about changing login from "+oldLogin+" to "+sednoUser.getLogin());
        userNotifier.notifyAboutLoginChange(execContext.getLocale(), sednoUser.getLogin(), oldLogin, sednoUser.getFullName());
    }


}
