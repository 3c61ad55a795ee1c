/*
 * Wraps the FederativeIdentity used in an external login; ExternalAuthentication keeps it as its
 * principal and reads the identity's value as the name and its type as the identification system
 * type.
 */
package pl.edu.sybeto.sedno.web.security.authentication.token;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;

/**
 * Kompozyt Authentication
 */
public class ExternalUserDetails {

	private FederativeIdentity federativeIdentity;

	/**
	 * @param federativeIdentity identity used in autehntication
	 */
	public ExternalUserDetails(FederativeIdentity federativeIdentity) {
		this.federativeIdentity = federativeIdentity;
	}

	public FederativeIdentity getFederativeIdentity() {
		return federativeIdentity;
	}

	public void setFederativeIdentity(FederativeIdentity federativeIdentity) {
		this.federativeIdentity = federativeIdentity;
	}

}
