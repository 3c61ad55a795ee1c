package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;

/**
 * Transparently reauthenticate ExternalAuthentication token no new federative identity
 * will be authorized and no user changed during reauthentication with this provider.
 */
@Service("externalReauthenticationProvider")
public class ExternalReauthenticationProvider extends AbstractExternalAuthenticationProvider {

	private Logger logger = LoggerFactory.getLogger(ExternalReauthenticationProvider.class);
	
	/**
	 * Accepts ExternalAuthentication and its supertypes, but not its subclasses.
	 */
	@Override
	public boolean supports(Class<? extends Object> authentication) {
		return authentication.isAssignableFrom(ExternalAuthentication.class);
	}

	/**
	 * No external call is made. The token goes through the base class lookup again, so the stored
	 * identity's activation and linked user are read afresh.
	 */
	@Override
	protected ExternalAuthentication authenticateExternal(Authentication authentication) {
		return (ExternalAuthentication) authentication;
	}

}
