/*
 * Re-runs authentication of the current user through the AuthenticationManager. The result
 * replaces the authentication in the security context.
 */
package pl.edu.sybeto.sedno.web.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service("webappSecurityService")
public class WebappSecurityService {
    private static Logger log = LoggerFactory.getLogger(WebappSecurityService.class);

    @Autowired
    private AuthenticationManager authenticationManager;

    /**
     * Przeautoryzowanie użytkownika.
     */
    public void reauthenticate() {
        // If authenticate throws, setAuthentication is never reached and the context keeps its old
        // authentication.
        SecurityContextHolder.getContext().setAuthentication(
            authenticationManager.authenticate(WebappHelper.getCurrentAuthentication()));
    }
}
