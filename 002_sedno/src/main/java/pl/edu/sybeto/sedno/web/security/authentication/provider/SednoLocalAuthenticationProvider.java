/*
 * Authenticates a login and password against users stored in the database. The user is loaded by
 * login with its data initialized, and the security service checks the user and then the password.
 * After both checks, a new SednoAuthentication holding just the user is built and marked
 * authenticated. No federative identity, external roles or credentials are attached to the result.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;

/**
 * Generic authentication provider for Sedno users which checks if {@link SednoUser} for given
 * login exists and then read its password and authorities and check if it matches
 * login and password as well.
 */
@Service("sednoLocalAuthenticationProvider")
public class SednoLocalAuthenticationProvider implements AuthenticationProvider {

	private Logger logger = LoggerFactory.getLogger(SednoLocalAuthenticationProvider.class);
	
	private UserSecurityService userSecurityService;
	private UserRepository userRepository;
	
	@Override
	public Authentication authenticate(Authentication auth) throws AuthenticationException {
		
		logger.info("authenticate() : " + auth.getName() + " passwd: ******");
		
		SednoUser sednoUser = userRepository.getInitializedByLogin(auth.getName());
		userSecurityService.checkSednoUser(sednoUser, auth.getName());
		// The raw credentials are converted with toString and compared by the security service; a
		// null credential fails here with a NullPointerException.
		userSecurityService.checkPassword(sednoUser, auth.getCredentials().toString());
		
		return createSednoAuthentication(sednoUser);
	}

	@Override
	public boolean supports(Class<? extends Object> authentication) {
		// isAssignableFrom is called on the token's class, so UsernamePasswordAuthenticationToken
		// and its supertypes are accepted but not its subclasses; SednoOpiAuthenticationProvider
		// accepts the same class.
		return authentication.isAssignableFrom(UsernamePasswordAuthenticationToken.class);
	}
	
	
	private Authentication createSednoAuthentication(SednoUser sednoUser) {
		SednoAuthentication authenticationSedno = SednoAuthentication.createInstance(sednoUser);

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
