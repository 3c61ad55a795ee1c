package pl.edu.sybeto.sedno.service.updater;

/**
 * Simple operations applied on a single element of an input (and mostly
 * passed to it).
 */
public interface OperationApplicator <T> {

    /**
     * Applies the operation to target in place; returns true if it was applied, false if skipped.
     */
    public boolean applyOperation(T target);

}
