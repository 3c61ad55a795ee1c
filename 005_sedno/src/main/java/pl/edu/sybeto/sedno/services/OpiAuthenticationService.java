package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.Role;

/**
 * Single entry point for checking a login and password against OPI.
 */
public interface OpiAuthenticationService {
	/**
	 * Authenticates the user against the OPI service.
	 * 
	 * @param login
	 * @param password
	 * @return roles of the authenticated user
	 */
	public List<Role> authenticate(String login, String password);

}
