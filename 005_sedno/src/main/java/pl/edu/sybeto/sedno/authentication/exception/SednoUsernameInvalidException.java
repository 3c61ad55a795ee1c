/*
 * Signals a rejected username to Spring Security as a UsernameNotFoundException, while also
 * exposing a message code with no arguments so the failure can be shown as a localized message.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class SednoUsernameInvalidException extends UsernameNotFoundException implements MessageableException {

    private static final long serialVersionUID = 1L;

    private final String messageCode;

    public SednoUsernameInvalidException(String messageCode) {
        // The code is also passed as the exception's own message, so logs and stack traces show
        // the code rather than translated text.
        super(messageCode);
        this.messageCode = messageCode;
    }

    @Override
    public String getMessageCode() {
        return messageCode;
    }

    @Override
    public Object[] getParameters() {
        // Returns a new empty array on each call, so the message code is resolved without
        // placeholder values.
        return new Object[]{};
    }

}
