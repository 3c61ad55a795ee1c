/*
 * Spring Security authentication failure raised when a CAS ticket cannot be validated. It carries
 * a message resource key for display, and that key also becomes the exception message. The
 * cause-only constructor uses the CAS ticket validation key.
 */
package pl.edu.sybeto.sedno.authentication.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * 
 * Wraps ticket validation exception when authenticating against CAS service.
 *
 */
public class CasTicketValidationException extends AuthenticationException implements MessageableException {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_MESSAGE_CODE = AuthenticationErrorCodes.CAS_TICKET_VALIDATION_ERROR;
	
	private String messageCode = DEFAULT_MESSAGE_CODE;
	
	public CasTicketValidationException(Throwable throwable) {
		this(DEFAULT_MESSAGE_CODE, throwable);
	}

	public CasTicketValidationException(String messageCode, Throwable throwable) {
		super(messageCode, throwable);
		this.messageCode = messageCode;
	}

	public CasTicketValidationException(String messageCode) {
		super(messageCode);
		this.messageCode = messageCode;
	}

	@Override
	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public Object[] getParameters() {
		// Always returns a one-element array holding null, whatever key is set, so a {0}
		// placeholder receives null.
		return new Object[] {null};
	}
	
}
