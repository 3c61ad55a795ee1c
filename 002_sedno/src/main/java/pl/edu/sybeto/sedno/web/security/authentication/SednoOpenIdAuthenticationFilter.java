/*
 * Delegates OpenID login to the standard filter and rewrites its failures into application
 * messages that tell a first login apart from a re-login.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.openid.OpenIDAuthenticationFilter;

import pl.edu.sybeto.sedno.authentication.exception.SednoAuthenticationServiceException;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * This filter uses the OpenIDAuthenticationFilter logic, except for wrapping the thrown exceptions with one of the SednoAuthenticationServiceExceptions.
 */
public class SednoOpenIdAuthenticationFilter extends OpenIDAuthenticationFilter {

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException, IOException {

        // Read before the attempt, so the chosen message reflects whether the user was already
        // logged in when this login began.
        boolean hasBeenAlreadyAuthenticated = false;
        if (WebappHelper.isSednoAuthentication()) {
            hasBeenAlreadyAuthenticated = true;
        }

        Authentication authentication = null;

        try {
            authentication = super.attemptAuthentication(request, response);
        } catch (AuthenticationException e) {
            if (hasBeenAlreadyAuthenticated) {
                // The original exception is kept as the cause, so its details stay available
                // through getCause.
                throw new SednoAuthenticationServiceException("authentication.openId.relogin.error", e);
            } else {
                throw new SednoAuthenticationServiceException("authentication.openId.error", e);
            }
        }

        // On success, the base filter's result is returned untouched.
        return authentication;
    }

}
