/*
 * Validates a CAS service ticket against the CAS server chosen by the caller and returns the
 * principal the server reports. A new CAS 2.0 proxy ticket validator is built on each call from
 * the server's URL prefix. The service name sent with the ticket is the configured full service
 * name with the server's code appended, so each server gets its own service value. Validation
 * failures are logged and rethrown as CasTicketValidationException.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.Cas20ProxyTicketValidator;
import org.jasig.cas.client.validation.TicketValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import pl.edu.sybeto.sedno.authentication.exception.CasTicketValidationException;
import pl.edu.sybeto.sedno.model.authentication.CasServer;
import pl.edu.sybeto.sedno.web.security.authentication.CasServiceProperties;

@Service("casTicketValidator")
public class DefaultCasTicketValidator implements CasTicketValidator {

	private Logger log = LoggerFactory.getLogger(DefaultCasTicketValidator.class);

	private CasServiceProperties serviceProperties;

	@Override
	public AttributePrincipal validateTicket(CasServer casServer, String ticket) {

		AttributePrincipal principal = null;

		Cas20ProxyTicketValidator sv = new Cas20ProxyTicketValidator(casServer.getUrlPrefix());
		// With no allowed proxy chains set, a ticket that came through any proxy fails validation,
		// while direct service tickets still pass.
		sv.setAcceptAnyProxy(false);
		try {
			log.debug("service=" + serviceProperties.getService() + casServer.getCode());
			// For a server coded ABC, the ticket must have been issued for the full service name
			// followed directly by ABC.
			Assertion a = sv.validate(ticket, serviceProperties.getFullServiceName() + casServer.getCode());
			principal = a.getPrincipal();

			log.debug("user name:" + principal.getName());
			log.debug("attributes:" + StringUtils.collectionToCommaDelimitedString(a.getAttributes().entrySet()));

		} catch (TicketValidationException e) {
			log.error("cas ticket validation failed: " + e);
			throw new CasTicketValidationException(e);
		}

		return principal;
	}

	@Autowired
	public void setServiceProperties(CasServiceProperties serviceProperties) {
		this.serviceProperties = serviceProperties;
	}
}
