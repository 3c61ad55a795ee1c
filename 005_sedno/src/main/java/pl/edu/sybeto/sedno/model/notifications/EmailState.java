package pl.edu.sybeto.sedno.model.notifications;

/**
 * EMail stores these constants by name, so renaming one breaks rows already saved.
 */
public enum EmailState {
	/**
	 * E-mail not yet tried to be send.
	 */
	NEW,
	/**
	 * An unsuccessful attempt to send the e-mail was already taken. It will be retried.
	 */
	TRYING,
	/**
	 * E-mail was sent successfully.
	 */
	SENT,
	/**
	 * Sending this email was tried many times with no result.
	 */
	ERROR;
}
