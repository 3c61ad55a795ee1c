/*
 * Authenticates users through CAS by treating the incoming credentials as a service ticket.
 * checkTicket validates the ticket against the CAS server for the configured service URL and
 * yields the CAS principal. The principal's name is then looked up as a login in the user
 * repository. The account must exist, be live, and be neither disabled nor locked; the first
 * failing check decides which exception is thrown. On success a new AuthenticationSedno carrying
 * the user is returned, and getDetails offers the same lookup without ticket or status checks.
 */
package pl.edu.sybeto.sedno.service.user.authentication;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;
import org.jasig.cas.client.validation.Cas20ProxyTicketValidator;
import org.jasig.cas.client.validation.TicketValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

import pl.edu.sybeto.sedno.dto.AuthenticationSedno;
import pl.edu.sybeto.sedno.exception.SednoBusinessException;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;

public class SednoCASAuthenticationProviderImpl implements AuthenticationProvider{

    private Logger logger = LoggerFactory.getLogger(SednoCASAuthenticationProviderImpl.class);

    @Autowired
    private UserRepository userRepository;

    /**
     * CAS provider url.
     */
    private String casServerUrl="https://cas.example/cas";

    /**
     * Sedno url that CAS will redirect back to
     */
    private String legacyServerServiceUrl="http://localhost:8080/sedno-webapp/j_spring_cas_security_check";

    /**
     * Both URLs fall back to the field defaults unless set before authenticate runs, since
     * checkTicket reads them on each call.
     */
    public void setCasServerUrl(String casServerUrl){
        this.casServerUrl = casServerUrl;
    }
    public void setLegacyServerServiceUrl(String legacyServerServiceUrl){
        this.legacyServerServiceUrl = legacyServerServiceUrl;
    }
    public String getCasServerUrl(){
        return casServerUrl;
    }
    public String getLegacyServerServiceUrl(){
        return legacyServerServiceUrl;
    }


    public Authentication authenticate(Authentication authentication) throws AuthenticationException {

        // The ticket is whatever the credentials render as text.
        String ticket=authentication.getCredentials().toString();
        AttributePrincipal attributePrincipal = checkTicket(ticket);
        // A null principal means checkTicket caught a validation failure; no login is known yet,
        // so the message carries an empty name.
        if(attributePrincipal==null)
        {
            authentication.setAuthenticated(false);
            throw new UsernameNotFoundException("Username [] not found");
        }

        String login = attributePrincipal.getName();
        AuthenticationSedno authenticationSedno = new AuthenticationSedno();

        SednoUser sednoUser = userRepository.getInitializedByLogin(login);
        if (sednoUser == null) {
            authentication.setAuthenticated(false);
            throw new UsernameNotFoundException("Username ["+login+"] not found");
        }


        // Checked before disabled and locked, so an unconfirmed account that is also locked gets
        // UsernameNotFoundException.
        if (!sednoUser.isLive()) {
            authentication.setAuthenticated(false);
            throw new UsernameNotFoundException("Account ["+login+"] is not confirmed");
        }

        if (sednoUser.isAccountDisabled()){
            authentication.setAuthenticated(false);
            throw new DisabledException("Account ["+login+"] is disabled");
        }

        if (sednoUser.isAccountLocked()){
            authentication.setAuthenticated(false);
            throw new LockedException("Account ["+login+"] is locked");
        }

        // The result is a fresh token; the incoming authentication is touched only on the failure
        // paths, where it is marked unauthenticated.
        authenticationSedno.setPrincipal(sednoUser);
        authenticationSedno.setAuthenticated(true);

        logger.info("Principal in from database: " + authenticationSedno.getPrincipal().toString());

        return authenticationSedno;
    }

    /**
     * Returns true for every type, so any authentication offered to this provider reaches
     * authenticate.
     */
    public boolean supports(Class<? extends Object> type) {
        return true;
    }

    public AttributePrincipal checkTicket(String ticket){
        AttributePrincipal principal = null;
        // A new validator is built per call from the current casServerUrl.
        Cas20ProxyTicketValidator validator = new Cas20ProxyTicketValidator(this.casServerUrl);
        // With this set to false, a ticket issued through a proxy chain passes only if that chain
        // is in the validator's allowed list, and none is set here.
        validator.setAcceptAnyProxy(false);
        try{
            // CAS accepts the ticket only for the service URL it was issued for, so
            // legacyServerServiceUrl must match the one used when the ticket was obtained.
            Assertion assertion = validator.validate(ticket,this.legacyServerServiceUrl);
            principal = assertion.getPrincipal();
            logger.info("user name:" + principal.getName());
        }
        catch (TicketValidationException e){
            principal = null;
        }
        return principal;
    }

    public SednoUser getDetails(String login){
        logger.info("Detailslogin: " + login);

        SednoUser sednoUser = userRepository.getInitializedByLogin(login);
        logger.debug("sedno user: " + sednoUser);
        // Existence is the only check here; live, disabled and locked status are not looked at.
        if (sednoUser != null) {
            return sednoUser;
        } else {
            throw new SednoBusinessException("user: " + login + "not found");
        }
    }

}
