/*
 * Unchecked exception with the four standard RuntimeException constructors, so callers need not
 * declare or catch it.
 */
package pl.edu.sybeto.sedno.exception;

public class OpiConnectionException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public OpiConnectionException() {
    super();
  }

  public OpiConnectionException(String message, Throwable cause) {
    super(message, cause);
  }

  public OpiConnectionException(String message) {
    super(message);
  }

  public OpiConnectionException(Throwable cause) {
    super(cause);
  }
}
