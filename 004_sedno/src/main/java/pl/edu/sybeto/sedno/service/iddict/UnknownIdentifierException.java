package pl.edu.sybeto.sedno.service.iddict;

/**
 * No data object is known under the given external identifiers.
 */
public class UnknownIdentifierException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownIdentifierException(String message) {
        super(message);
    }
}
