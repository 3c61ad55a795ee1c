/*
 * Turns the result of an external login into the final Spring Security authentication. Each
 * subclass supplies authenticateExternal, which checks credentials with its own system and returns
 * a token holding a federative identity. The final authenticate method then looks that identity up
 * by type and value. An unknown identity comes back as the bare external token, and a known but
 * inactive one as an external token rebuilt around the stored identity. An active one becomes a
 * SednoAuthentication for the linked user, after the security service has checked that user.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.FederativeIdentityRepository;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;
import pl.edu.sybeto.sedno.web.security.authentication.token.SednoAuthentication;
import pl.edu.sybeto.sedno.web.security.authentication.token.ServerUsernamePasswordAuthenticationToken;

/**
 * Abstract authentication provider for Sedno users which triggers {@code authenticateExternal(Authentication)}
 * and then checks how this user maps to Sedno user.
 */
public abstract class AbstractExternalAuthenticationProvider implements AuthenticationProvider {

	private Logger logger = LoggerFactory.getLogger(AbstractExternalAuthenticationProvider.class);
	
	protected UserSecurityService userSecurityService;
	protected FederativeIdentityRepository federativeIdentityRepository;

	
	@Override
	public final Authentication authenticate(Authentication auth) throws AuthenticationException {
		// Subclass hook that runs first; any AuthenticationException it throws ends authentication
		// here.
		ExternalAuthentication externalAuthentication = authenticateExternal(auth);
		
		// look up the stored identity matching the one returned by the external system
		FederativeIdentity federativeId = externalAuthentication.getPrincipal().getFederativeIdentity();
		logger.info("got federative identity: " + federativeId.getValue());
		FederativeIdentity foundIdentity = federativeIdentityRepository.get(federativeId.getType(), federativeId.getValue());
		// No stored match means the identity belongs to no user yet, and the caller gets the
		// external token itself rather than a SednoAuthentication.
		if(foundIdentity==null) {
			// in such implementation external system cannot communicate sedno user.
			// TODO: how to treat external system's roles?
			if(externalAuthentication.getPrincipal().getFederativeIdentity().getSednoUser() != null) {
				throw new IllegalStateException("sedno user must not be set by external authentication system");
			}
			return externalAuthentication;
		} 

		// Inactive match: the returned token wraps the stored identity and the external
		// credentials, and the external roles are not passed to it.
		if(!foundIdentity.isActivated()) {
			// this identity needs to be activated first.
			externalAuthentication = ExternalAuthentication.createInstance(foundIdentity, externalAuthentication.getCredentials());
			return externalAuthentication;
		}
		
		SednoUser sednoUser = foundIdentity.getSednoUser();
		logger.debug("found sedno user ["+sednoUser.getLogin()+"] with federativeId: " + federativeId);
		// Runs before the token is built, so if it throws, no authenticated token is returned.
		userSecurityService.checkSednoUser(sednoUser, sednoUser.getLogin());
		
		// The identity passed on is the one the external system returned, not the stored copy, and
		// the roles are those the external system reported.
		SednoAuthentication sednoAuthentication = SednoAuthentication.createInstance(
				sednoUser,
				federativeId,
				externalAuthentication.getExternallyManagedRoles(),
				externalAuthentication.getCredentials()
			);
		sednoAuthentication.setAuthenticated(true);
		sednoAuthentication.setCredentials(externalAuthentication.getCredentials());
		logger.debug("Principal from database: "+sednoAuthentication.getPrincipal().toString());
		logger.debug("Authorites: "+sednoAuthentication.getAuthorities());
		return sednoAuthentication;
	}

	protected abstract ExternalAuthentication authenticateExternal(Authentication auth) throws AuthenticationException;
	
	/**
	 * Exact class match: only ServerUsernamePasswordAuthenticationToken itself is accepted, not
	 * its subclasses.
	 */
	@Override
	public boolean supports(Class<? extends Object> type) {
		return type.equals(ServerUsernamePasswordAuthenticationToken.class);
	}
	
	@Autowired
	public void setUserSecurityService(UserSecurityService userSecurityService) {
		this.userSecurityService = userSecurityService;
	}
	
	@Autowired
	public void setFederativeIdentityRepository(FederativeIdentityRepository federativeIdentityRepository) {
		this.federativeIdentityRepository = federativeIdentityRepository;
	}
	
}
