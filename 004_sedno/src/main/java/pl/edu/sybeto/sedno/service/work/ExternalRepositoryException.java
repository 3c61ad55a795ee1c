/*
 * Unchecked exception for failures of an external repository, carrying a message and optionally
 * the causing exception.
 */
package pl.edu.sybeto.sedno.service.work;

public class ExternalRepositoryException extends RuntimeException {

    public ExternalRepositoryException(String message) {
        super(message);
    }

    public ExternalRepositoryException(String message, Exception exception) {
        super(message, exception);
    }

}
