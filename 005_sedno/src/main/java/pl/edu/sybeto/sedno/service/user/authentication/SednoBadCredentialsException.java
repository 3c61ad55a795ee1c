/*
 * Spring Security bad-credentials failure that carries a message code and the number of login
 * attempts left. The code also becomes the exception's message.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.springframework.security.authentication.BadCredentialsException;

public class SednoBadCredentialsException extends BadCredentialsException implements MessageableException {
    
    private static final long serialVersionUID = 1L;
    
    private final String messageCode;
    
    private final int attemptsLeft;
    
    public SednoBadCredentialsException(String messageCode, int attemptsLeft) {
        super(messageCode);
        this.messageCode = messageCode;
        this.attemptsLeft = attemptsLeft;
    }

    @Override
    public String getMessageCode() {
        return messageCode;
    }
    
    /**
     * Returns a one-element array with attemptsLeft boxed to Integer; for example, 2 gives {2}.
     */
    @Override
    public Object[] getParameters() {
        return new Object[] { attemptsLeft };
    }

}
