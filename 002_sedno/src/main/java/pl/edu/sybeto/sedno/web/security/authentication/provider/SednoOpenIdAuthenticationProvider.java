/*
 * Authenticates through OpenID by turning the status of a finished OpenID exchange into either a
 * federative identity or a Sedno exception. A successful response yields an identity built from
 * the identity URL: a Google identity when the URL starts with the Google prefix, and a generic
 * one otherwise. Cancellation, errors, failure, needed setup and unknown statuses each throw their
 * own exception with a message key. The base class then maps the identity to a stored user.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.openid.OpenIDAuthenticationStatus;
import org.springframework.security.openid.OpenIDAuthenticationToken;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.authentication.exception.SednoAuthenticationCancelledException;
import pl.edu.sybeto.sedno.authentication.exception.SednoAuthenticationServiceException;
import pl.edu.sybeto.sedno.authentication.exception.SednoBadCredentialsException;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;

@Service("sednoOpenIdAuthenticationProvider")
public class SednoOpenIdAuthenticationProvider extends AbstractExternalAuthenticationProvider {

	private Logger log = LoggerFactory.getLogger(SednoOpenIdAuthenticationProvider.class);

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		return authentication.isAssignableFrom(OpenIDAuthenticationToken.class);
	}

	@Override
	protected ExternalAuthentication authenticateExternal(Authentication authentication) {

		// Returns null for token types this provider does not accept, rather than throwing.
		if (!supports(authentication.getClass())) {
			return null;
		}

		if (authentication instanceof OpenIDAuthenticationToken) {
			OpenIDAuthenticationToken response = (OpenIDAuthenticationToken) authentication;
			OpenIDAuthenticationStatus status = response.getStatus();
			if (status == OpenIDAuthenticationStatus.SUCCESS) {
				FederativeIdentity federativeIdentity = null;
				// An identity URL from any other provider fails this prefix test and becomes a
				// generic OpenID identity.
				if (response.getIdentityUrl().startsWith("https://www.google.com")) {
					federativeIdentity = FederativeIdentity.createGoogleIdentity(response.getIdentityUrl()); 
				} else {
					federativeIdentity = FederativeIdentity.createOpenIdIdentity(response.getIdentityUrl()); 
				}

				return ExternalAuthentication.createInstance(federativeIdentity);

			}
			else if (status == OpenIDAuthenticationStatus.CANCELLED) {
				throw new SednoAuthenticationCancelledException("authentication.cancelled");
			}
			else if (status == OpenIDAuthenticationStatus.ERROR) {
				// The provider's own error message is passed as the argument for the message key.
				throw new SednoAuthenticationServiceException("authentication.service.serverError", new String[] { response.getMessage() });
			}

			else if (status == OpenIDAuthenticationStatus.FAILURE) {
				throw new SednoBadCredentialsException("authentication.badcredentialsInvalidId");
			}
			else if (status == OpenIDAuthenticationStatus.SETUP_NEEDED) {
				throw new SednoAuthenticationServiceException("authentication.service.serverNoSetup");
			}
			else {
				// Covers any status not tested above, and the status name is passed as the message
				// argument.
				throw new SednoAuthenticationServiceException("authentication.service.unrecognizedReturnValue", new String[] { status.toString() });
			}
		}
		return null;
	}
}
