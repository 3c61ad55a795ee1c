/*
 * Unchecked, message-only exception that DataObjectDAO documents for get when no object has the
 * id.
 */
package pl.edu.sybeto.sedno.common.dao;

public class ObjectNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
