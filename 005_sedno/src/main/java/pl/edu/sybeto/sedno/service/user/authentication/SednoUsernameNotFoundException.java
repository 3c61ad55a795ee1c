/*
 * Unknown-login failure for Spring Security holding a message code, which is also the exception
 * message, and the login, exposed by getLogin and as the single parameter. It shares its
 * superclass with SednoUserAccountNotConfirmed, so telling the two apart takes an instanceof
 * check.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class SednoUsernameNotFoundException extends UsernameNotFoundException implements MessageableException {
    
    private static final long serialVersionUID = 1L;

    private final String messageCode;

    private final String login;
    
    public SednoUsernameNotFoundException(String messageCode, String login) {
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
