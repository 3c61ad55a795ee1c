package pl.edu.sybeto.sedno.model.meta;

/**
 * Implemented by objects that can report whether they are empty.
 */
public interface NullToEmpty {
    /**
     * Implementers decide what counts as empty for their own data.
     */
    boolean isEmpty();
}
