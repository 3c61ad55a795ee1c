package pl.edu.sybeto.sedno.exception;

/**
 * An outside service (e.g. Solr, HBase) failed to answer; unchecked, callers may fall back.
 */
public class ExternalServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExternalServiceException(String message) {
		super(message);
	}
}
