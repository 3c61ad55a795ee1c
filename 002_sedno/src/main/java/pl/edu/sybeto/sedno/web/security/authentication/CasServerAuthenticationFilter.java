/*
 * Authenticates CAS service tickets when the application works with several CAS servers.
 * attemptAuthentication reads the ticket, and the server parameter named in CasServiceProperties,
 * from the request. It wraps them with the stateful CAS identifier in a
 * ServerUsernamePasswordAuthenticationToken and hands that to the authentication manager, so the
 * server name travels with the ticket. setServiceProperties stores one properties object both here
 * and in the base filter, so both read the same parameter names.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.cas.web.CasAuthenticationFilter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.sedno.web.security.authentication.token.ServerUsernamePasswordAuthenticationToken;

/**
 * Authentication filter for multiple CAS servers.<br/>
 * <br/>
 * Parameter used for server selection must be given in CasServiceProperties.
 * 
 */
public class CasServerAuthenticationFilter extends CasAuthenticationFilter {

    @Autowired
    private CasServiceProperties serviceProperties;

    /**
     * Tworzy obiekt ServerUsernamePasswordAuthenticationToken niosący parametr serwera z żądania.
     */
    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        String username = CasAuthenticationFilter.CAS_STATEFUL_IDENTIFIER;
        // The ticket comes from the artifact parameter; a missing parameter becomes an empty
        // string, so the manager never receives a null credential.
        String password = request.getParameter(serviceProperties.getArtifactParameter());

        if (password == null) {
            password = "";
        }

        // The server name is null when the request lacks it; the parameter name defaults to
        // "server" in CasServiceProperties.
        String server = request.getParameter(serviceProperties.getServerParameterName());

        ServerUsernamePasswordAuthenticationToken authRequest = new ServerUsernamePasswordAuthenticationToken(server,
                CasAuthenticationFilter.CAS_STATEFUL_IDENTIFIER, password);
        // Details built from the request travel with the token to the authentication manager.
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));

        return this.getAuthenticationManager().authenticate(authRequest);
    }

    /**
     * Trzeba zadeklarować własny properties, bo bazowa klasa operuje na prywatnym properties.
     */
    public void setServiceProperties(CasServiceProperties casServiceProperties) {
        super.setServiceProperties(casServiceProperties);
        this.serviceProperties = casServiceProperties;
    }

}
