package pl.edu.sybeto.sedno.common;

/**
 * sedno specific validation user attributes.
 * 
 *
 */
public final class ValidationUserAttributeNames {
    
    /**
     * Final class with a private constructor, so no instance or subclass can be made.
     */
    private ValidationUserAttributeNames() {
        // no one should instantiate this class
    }

}
