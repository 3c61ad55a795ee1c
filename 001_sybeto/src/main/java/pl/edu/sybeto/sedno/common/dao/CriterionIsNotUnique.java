/*
 * Unchecked, message-only exception that DataObjectDAO documents for getOneByParameter when more
 * than one object matches.
 */
package pl.edu.sybeto.sedno.common.dao;

public class CriterionIsNotUnique extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CriterionIsNotUnique(String message) {
        super(message);
    }
}
