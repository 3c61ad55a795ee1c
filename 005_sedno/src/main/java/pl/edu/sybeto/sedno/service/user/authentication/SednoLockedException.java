/*
 * Spring Security locked-account failure holding a message code, also passed on as the exception
 * message, and the login, which is returned as the only parameter.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.springframework.security.authentication.LockedException;

public class SednoLockedException extends LockedException implements MessageableException {
    
    private static final long serialVersionUID = 1L;

    private final String messageCode;

    private final String login;
    
    public SednoLockedException(String messageCode, String login) {
        super(messageCode);
        this.messageCode = messageCode;
        this.login = login;
    }
    
    @Override
    public String getMessageCode() {
        return messageCode;
    }
    
    @Override
    public Object[] getParameters() {
        return new Object[] { login };
    }
}
