package pl.edu.sybeto.sedno.authentication;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * Used for obtaining authentication information.
 */
public interface SednoUserManager {

    /**
     * Authenticates a user with supplied request.
     * 
     * @param authRequest
     *            the authentication request object.
     * @return a fully authenticated object including credentials.
     */
    Authentication authenticate(Authentication authRequest) throws AuthenticationException;
    
}
