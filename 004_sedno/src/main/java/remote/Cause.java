package remote;

/**
 * Stand-in for the cause of an exception sent to a remote caller: it keeps the class name and
 * message of the original cause, its stack trace and its own causes, so the caller needs none of
 * the server's exception classes.
 */
public class Cause extends Exception {

    private static final long serialVersionUID = 1L;

    public Cause(Throwable original) {
        super(original.getClass().getName() + ": " + original.getMessage(),
                original.getCause() == null ? null : new Cause(original.getCause()));
        setStackTrace(original.getStackTrace());
    }
}
