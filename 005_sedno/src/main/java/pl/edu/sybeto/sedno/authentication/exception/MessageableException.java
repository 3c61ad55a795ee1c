package pl.edu.sybeto.sedno.authentication.exception;

/**
 * 
 * This interface should be implemented by exceptions that expose
 * a message that can be displayed to a user. The message is exposed as a
 * message resource identifier and an array of objects that will be substituted into the message.
 *
 */
public interface MessageableException {

    String getMessageCode();
    
    /**
     * Arguments substituted in order; depending on the implementation this may be empty, hold
     * nulls, or be null.
     */
    Object[] getParameters();
    
}
