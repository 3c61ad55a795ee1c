package pl.edu.sybeto.sedno.opisim.utils;

/**
 * Pair (t,c), consisting of a data of type t and a MessageContext instance c
 */
public class ObjectWithContext<T> {
    /**
     * Lets a value travel together with the request context used for logging.
     */
    public final MessageContext ctx;
    public final T value;

    public ObjectWithContext(MessageContext ctx, T value ) {
        this.ctx = ctx;
        this.value = value;
    }
}
