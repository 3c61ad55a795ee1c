/*
 * Authenticates a login and password against the OpiAuthenticationService and returns the roles it
 * reports in an external authentication. The identity is built from the login name alone. The base
 * class maps it to a stored user and copies the token's externally managed roles into the final
 * authentication.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.services.OpiAuthenticationService;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;

@Service("sednoOpiAuthenticationProvider")
public class SednoOpiAuthenticationProvider extends AbstractExternalAuthenticationProvider {

	private Logger log = LoggerFactory.getLogger(SednoOpiAuthenticationProvider.class);
	
	// ---------------------------- FIELDS ----------------------------------------

	private OpiAuthenticationService opiAuthenticationService;

	
	// ------------------------- IMPLEMENTED METHODS ------------------------------

	@Override
	protected ExternalAuthentication authenticateExternal(Authentication a) {
		UsernamePasswordAuthenticationToken authentication = (UsernamePasswordAuthenticationToken) a;
		// The credentials must be a String or the cast throws ClassCastException, and the log
		// lines below run only after the service returns.
		List<Role> roles = opiAuthenticationService.authenticate(authentication.getName(), (String) authentication.getCredentials());
		
		log.debug("authenticateExternal("+authentication.getName()+")");
		log.debug(".. authentication successful, external roles: " + StringUtils.join(roles, ", "));
		
		FederativeIdentity fId = FederativeIdentity.createOpiIdentity(authentication.getName());

		return ExternalAuthentication.createInstance(
				fId, 
				roles
			);
	}

	@Override
	public boolean supports(Class<? extends Object> type) {
		// Exact class match, so subclasses of UsernamePasswordAuthenticationToken are not accepted
		// here; SednoLocalAuthenticationProvider also accepts this class.
		return type.equals(UsernamePasswordAuthenticationToken.class);
	}

	
	// ------------------------- INJECTED DEPENDENCIES ------------------------------
	
	
	@Autowired
	public void setOpiAuthenticationService(OpiAuthenticationService opiAuthenticationService) {
		this.opiAuthenticationService = opiAuthenticationService;
	}
}
