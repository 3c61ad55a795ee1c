package pl.edu.sybeto.sedno.model.inter;

/**
 * Instances of this class may be used as a result of a single InboundWork import
 */
public final class InboundWorkError extends InboundWorkResult {

    /**
     * The type becomes the result category; errors never carry a work.
     */
    public InboundWorkError(final int inboundWorkId, final String type, final String message) {
        super(inboundWorkId, type, message, null);
    }

}
