/*
 * Authenticates a SAML token. The injected WebSSO profile consumer checks the response carried in
 * the token's credentials. The SAML server row is then looked up by the sender's entity id, and a
 * federative identity is built from that row and the assertion's NameID. The identity is returned
 * as an ExternalAuthentication for the AbstractExternalAuthenticationProvider base. Both
 * collaborators arrive through the setter injection below.
 */
package pl.edu.sybeto.sedno.web.security.authentication.provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.saml.SAMLAuthenticationToken;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.websso.WebSSOProfileConsumer;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.authentication.exception.SednoAuthenticationServiceException;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.authentication.SamlServer;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;

/**
 * Checks the SAML response that SednoSamlProcessingFilter received and gives the identity of the
 * SAML server (the row whose urlPrefix is the IdP's entity id, as in SamlServerLinkGenerator's links)
 * with the NameID of the assertion as login.
 */
@Service("sednoSamlAuthenticationProvider")
public class SednoSamlAuthenticationProvider extends AbstractExternalAuthenticationProvider {

	private WebSSOProfileConsumer webSSOProfileConsumer;
	private DataObjectDAO dataObjectDAO;

	@Override
	protected ExternalAuthentication authenticateExternal(Authentication authentication) {
		SAMLCredential credential;
		try {
			// The cast relies on supports accepting only SAMLAuthenticationToken. Any exception
			// from the check is rethrown as a service error with key
			// authentication.service.serverError and the original message.
			credential = webSSOProfileConsumer.processAuthenticationResponse(((SAMLAuthenticationToken) authentication).getCredentials());
		} catch (Exception e) {
			throw new SednoAuthenticationServiceException("authentication.service.serverError", e.getMessage());
		}
		// The IdP's entity id must equal a SamlServer urlPrefix exactly for the row to be found.
		SamlServer samlServer = dataObjectDAO.getOneByParameter(SamlServer.class, "urlPrefix", credential.getRemoteEntityID());
		return ExternalAuthentication.createInstance(FederativeIdentity.createSamlIdentity(samlServer, credential.getNameID().getValue()));
	}

	@Override
	public boolean supports(Class<? extends Object> type) {
		// This uses equals rather than isAssignableFrom, so subclasses of the token are not
		// handled by this provider.
		return type.equals(SAMLAuthenticationToken.class);
	}

	@Autowired
	public void setWebSSOProfileConsumer(@Qualifier("webSSOprofileConsumer") WebSSOProfileConsumer webSSOProfileConsumer) {
		this.webSSOProfileConsumer = webSSOProfileConsumer;
	}

	@Autowired
	public void setDataObjectDAO(DataObjectDAO dataObjectDAO) {
		this.dataObjectDAO = dataObjectDAO;
	}
}
