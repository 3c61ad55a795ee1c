/*
 * Translates one kind of authentication failure into an application message before the standard
 * failure handling. An AuthenticationServiceException whose message contains "Unable to process
 * claimed identity" is replaced by a SednoAuthenticationServiceException carrying the key
 * authentication.service.unableToProcessIdentity. Every other exception reaches the base handler
 * unchanged, and the base handler then redirects or forwards to the configured failure URL.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

import pl.edu.sybeto.sedno.authentication.exception.SednoAuthenticationServiceException;

public class SednoAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception)
            throws IOException, ServletException {

        AuthenticationException e= exception;
        if (e instanceof AuthenticationServiceException && e.getMessage().contains("Unable to process claimed identity")){
            e=new SednoAuthenticationServiceException("authentication.service.unableToProcessIdentity");
        }
        
        super.onAuthenticationFailure(request, response, e);
    }


    
}
