/*
 * Authenticates a user by a CAS ticket. The token's credentials hold the ticket, and its server
 * field holds the code of a CAS server, which is looked up in the dynamic dictionary. The ticket
 * validator checks the ticket against that server, and the returned principal name becomes a CAS
 * federative identity tied to the server. The base class then maps that identity to a stored user.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.authentication.CasServer;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.services.dict.DynamicDictRepository;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;
import pl.edu.sybeto.sedno.web.security.authentication.token.ServerUsernamePasswordAuthenticationToken;

@Service("sednoCasAuthenticationProvider")
public class SednoCasAuthenticationProvider extends AbstractExternalAuthenticationProvider {

	private Logger logger = LoggerFactory.getLogger(SednoCasAuthenticationProvider.class);
	
	private DynamicDictRepository dynamicDictRepository;
	private CasTicketValidator casTicketValidator;
	

    @Override
    protected ExternalAuthentication authenticateExternal(Authentication a) {
    	ServerUsernamePasswordAuthenticationToken authentication = (ServerUsernamePasswordAuthenticationToken) a;
        // The credentials are the CAS ticket itself, not a password, and toString fails if they
        // are null.
        String ticket = authentication.getCredentials().toString();

        CasServer casServer = dynamicDictRepository.getByCode(CasServer.class, authentication.getServer());
        
        // With the default validator, a rejected ticket throws CasTicketValidationException and
        // the code below is not reached.
        AttributePrincipal attributePrincipal = casTicketValidator.validateTicket(casServer, ticket);
        
        logger.debug("Principal attributes:");
        for (Object key : attributePrincipal.getAttributes().keySet()) {
        	logger.debug(key + ":" + attributePrincipal.getAttributes().get(key));
		}
       
        String login = attributePrincipal.getName();
        
        FederativeIdentity federativeId = FederativeIdentity.createCasIdentity(casServer, login);
        
        // Only the identity is passed; no roles or credentials from the CAS response are handed
        // on.
        return ExternalAuthentication.createInstance(
				federativeId
			);
	}

    @Override
    public boolean supports(Class<? extends Object> type) {
        return type.equals(ServerUsernamePasswordAuthenticationToken.class);
    }
    
    @Autowired
	public void setCasTicketValidator(CasTicketValidator casTicketValidator) {
		this.casTicketValidator = casTicketValidator;
	}

    @Autowired
    public void setDynamicDictRepository(DynamicDictRepository dynamicDictRepository) {
		this.dynamicDictRepository = dynamicDictRepository;
	}
}
