/*
 * Unconfirmed-account failure that extends UsernameNotFoundException, so handlers for that type
 * also catch it. It carries a message code, used as the exception message, and the login, which is
 * returned both as the only parameter and by getLogin.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class SednoUserAccountNotConfirmed extends UsernameNotFoundException implements MessageableException {
    
    private static final long serialVersionUID = 1L;
    
    private final String messageCode;
    
    private final String login;
    
    public SednoUserAccountNotConfirmed(String messageCode, String login) {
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

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }
}
