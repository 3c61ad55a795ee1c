/*
 * Refreshes an already authenticated SednoAuthentication from the database. It reloads the user by
 * the token's login and lets the security service check it. It then builds a new authenticated
 * token for the reloaded user, keeping the previous token's federative identity, externally
 * managed roles and credentials. A token not marked authenticated is returned unchanged, without
 * any lookup.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * Transparently authenticate provider for Sedno users which checks 
 * if {@link SednoUser} passed in authentication replace user from sedno database
 * with same login.
 */
@Service("localReauthenticationProvider")
public class LocalReauthenticationProvider implements AuthenticationProvider {

	private Logger logger = LoggerFactory.getLogger(LocalReauthenticationProvider.class);
	
	private UserSecurityService userSecurityService;
	private UserRepository userRepository;
	
	@Override
	public Authentication authenticate(Authentication auth) throws AuthenticationException {
		
		logger.debug("reauthenticate() : " + auth.getName() + " passwd: ******");
		// An unauthenticated token is passed back as is rather than rejected, so this provider
		// never upgrades one.
		if(!auth.isAuthenticated()) {
			return auth;
		}
		
		SednoUser sednoUser = userRepository.getInitializedByLogin(auth.getName());
		userSecurityService.checkSednoUser(sednoUser, auth.getName());
		
		return createSednoAuthentication(sednoUser, (SednoAuthentication)auth);
	}

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		// isAssignableFrom is called on the token's class, so it accepts SednoAuthentication and
		// its supertypes but not its subclasses.
		return authentication.isAssignableFrom(SednoAuthentication.class);
	}
	
	private Authentication createSednoAuthentication(SednoUser sednoUser, SednoAuthentication previousSednoAuthentication) {
		// This builds a new token rather than changing the old one; the user comes from the
		// database, so changes to the stored user show up here.
		SednoAuthentication authenticationSedno = SednoAuthentication.createInstance(sednoUser, 
				previousSednoAuthentication.getUsedFederativeIdentity(),
				previousSednoAuthentication.getExternallyManagedRoles(),
				previousSednoAuthentication.getCredentials());

		authenticationSedno.setAuthenticated(true);
		return authenticationSedno;
	}
	
	@Autowired
	public void setUserSecurityService(UserSecurityService userSecurityService) {
		this.userSecurityService = userSecurityService;
	}

	@Autowired
	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}
	
}
