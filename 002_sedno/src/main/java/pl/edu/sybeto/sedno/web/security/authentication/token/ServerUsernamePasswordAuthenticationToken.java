/*
 * Username and password token that also carries a server name. The superclass constructor stores
 * the principal and credentials and leaves the token unauthenticated, and a null server then fails
 * with IllegalArgumentException.
 */
package pl.edu.sybeto.sedno.web.security.authentication.token;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

public class ServerUsernamePasswordAuthenticationToken extends
	UsernamePasswordAuthenticationToken {

    private final String server;
    
    public ServerUsernamePasswordAuthenticationToken(String server, Object principal,
                                                     Object credentials) {
	super(principal, credentials);
	
	if(server == null) {
	    throw new IllegalArgumentException("server may not be null");
	}
	
	this.server = server;
    }
    
    public String getServer() {
        return server;
    }

}
