package pl.edu.sybeto.sedno.common.model;

/**
 * Lifecycle relative to the persistence context; DETACHED objects were PERSISTENT before.
 */
public enum ObjectState {
    /** Just creted, not bound to persistence context */
    TRANSIENT,

    /** Bound to persistence context and stored in the database */
    PERSISTENT,
    
    /** Once bound to persistence context but no longer */
    DETACHED
}
