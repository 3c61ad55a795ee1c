/*
 * Unchecked business exception whose message code doubles as the Spring MessageSourceResolvable
 * code, so a MessageSource can turn it into text with the given arguments; getMessage only reports
 * the raw code.
 */
package pl.edu.sybeto.sedno.exception;

import org.springframework.context.MessageSourceResolvable;

/*
 * Wyjątek biznesowy, którego kod służy jako klucz komunikatu.
 */

public class SednoBusinessException extends RuntimeException implements MessageSourceResolvable {
	protected String messageCode;

    private Object[] args;

	/**
	 * Subclasses without their own code use their simple class name, e.g. StaleJournalException
	 * gets code "StaleJournalException".
	 */
	protected SednoBusinessException() {
		messageCode = this.getClass().getSimpleName();
	}

    public SednoBusinessException(String messageCode, Object ... args) {
		this.messageCode = messageCode;
        this.args = args;
	}

	public String getMessageCode() {
		return messageCode;
	}

	@Override
	public String getMessage() {
		return "code: " + messageCode;
	}

	@Override
	public String[] getCodes() {
		return new String[] { messageCode };
	}

	@Override
	public Object[] getArguments() {
		return args;
	}

	/**
	 * Returns null, so there is no fallback text beyond the code.
	 */
	@Override
	public String getDefaultMessage() {
		return null;
	}

}
