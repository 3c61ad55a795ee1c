/*
 * Extends the Spring SAML processing filter only to log the scheme of each incoming request at
 * info level before handing it to the inherited authentication logic.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.saml.SAMLProcessingFilter;

public class SednoSamlProcessingFilter extends SAMLProcessingFilter {
	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
		logger.info("Scheme of reguest from saml server " + request.getScheme());
	    // Whatever the parent returns or throws passes through untouched.
	    return super.attemptAuthentication(request, response);
	}
}
