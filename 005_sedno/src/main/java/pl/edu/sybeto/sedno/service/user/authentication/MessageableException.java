/*
 * Lets an exception supply a message code plus arguments for building its text.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

public interface MessageableException {
    
    String getMessageCode();
    
    Object[] getParameters();

}
