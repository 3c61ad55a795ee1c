/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package pl.edu.sybeto.sedno.common.dao;

public class CorruptedDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CorruptedDataException(String message) {
        super(message);
    }
}
