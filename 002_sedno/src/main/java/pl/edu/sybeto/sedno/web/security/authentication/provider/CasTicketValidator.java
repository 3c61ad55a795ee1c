package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.jasig.cas.client.authentication.AttributePrincipal;

import pl.edu.sybeto.sedno.model.authentication.CasServer;

/**
 * Validator of CAS tickets.
 */
public interface CasTicketValidator {

	/**
	 * Validates CAS ticket.
	 * 
	 * @param casServer
	 * @param ticket
	 * @return returns AttributePrincipal extracted from ticket
	 * @throws pl.edu.sybeto.sedno.authentication.exception.CasTicketValidationException in case of problems validating ticket
	 */
	AttributePrincipal validateTicket(CasServer casServer, String ticket);

}
