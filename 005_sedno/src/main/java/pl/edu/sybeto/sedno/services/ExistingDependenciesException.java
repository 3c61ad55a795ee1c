/*
 * Unchecked exception, so callers need not declare it; carries an optional message.
 */
package pl.edu.sybeto.sedno.services;

public class ExistingDependenciesException extends RuntimeException {

    public ExistingDependenciesException() {
    }

    public ExistingDependenciesException(String msg) {
        super(msg);
    }

}
