package pl.edu.sybeto.sedno.exception;

/**
 * An exception thrown by import processes, which does not invoke transaction rollback
 * despite its subclassed nature
 */
public class NoRollbackImportException extends ImportException {

    /**
     * Only the message is passed on; the class type alone sets it apart.
     */
    public NoRollbackImportException(String msg) {
        super(msg);
    }
}
