/*
 * Creates, invalidates, lists and checks authentication tokens, with no state of its own beyond
 * two injected collaborators. All persistence goes through AuthTokenRepository. The default
 * lifetime of a new token comes from a config parameter read at each generation, so both setters
 * must be called before use. Invalidation loads a token, marks it and saves it back rather than
 * deleting it.
 */
package pl.edu.sybeto.sedno.service.user;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.users.AuthToken;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.services.AuthTokenManagementService;
import pl.edu.sybeto.sedno.services.AuthTokenValidationService;

/**
 * 
 * Implementation of auth token services, supporting both generation/validation
 * and management of authentication tokens 
 * 
 */
public class AuthTokenServiceImpl implements AuthTokenValidationService, AuthTokenManagementService {
    
    private static final Logger logger = LoggerFactory.getLogger(AuthTokenServiceImpl.class);
    
    private AuthTokenRepository authTokenRepository;
    
    /**
     * Default token lifetime in milliseconds, used only when generateNewToken gets a null end
     * date.
     */
    private SimpleConfigParam<Long> paramTokenValidTime;

// --------------------------- from AuthTokenManagementService -------------------------
    
    public AuthToken generateNewToken(SednoUser user, Date validTo) {
        // With no explicit end date the token lives for the configured number of milliseconds from
        // now; for example, a parameter of 3600000 gives a token valid until one hour after
        // creation.
        Date effectiveValidTo = (validTo != null) ? validTo : new Date(System.currentTimeMillis() + paramTokenValidTime.getParam());
        logger.info("Creating a new authentication token for user " + user.getId() + ", valid to " + effectiveValidTo + "...");
        AuthToken newToken = new AuthToken(user, effectiveValidTo);
        authTokenRepository.saveToken(newToken);
        logger.info("  OK, token " + newToken.getId() + " created");
        return newToken;
    }
    
    public void invalidateToken(int tokenId) {
        logger.info("Invalidating token " + tokenId + "...");
        AuthToken token = authTokenRepository.loadToken(tokenId);
        // The token stays stored; only its validity changes, and the save below persists that.
        token.invalidate();
        authTokenRepository.saveToken(token);
        logger.info("  OK, token " + tokenId + " invalidated");
    }
    
    public List<AuthToken> getTokens(SednoUser user) {
        logger.info("Getting list of tokens belonging to user " + user.getId() + "...");
        Preconditions.checkNotNull(user, "user must not be null");
        List<AuthToken> listOfTokens = authTokenRepository.loadTokensByUser(user);
        logger.debug("  OK, got " + listOfTokens.size() + " tokens");
        return listOfTokens;
    }
    
    // --------------------------- from AuthTokenValidationService ----------------------
    
    @Override
    public boolean isTokenValidAt(String tokenValue, Date when) {
        logger.info("Checking validity of token at time " + when + "...");
        Preconditions.checkNotNull(tokenValue, "tokenValue must not be null");
        AuthToken token = authTokenRepository.loadTokenByValueNullAllowed(tokenValue);
        // An unknown value is not an error here: it simply counts as invalid.
        if (token == null)
            return false;
        // The token itself decides validity for the given instant, not for the current time.
        return token.isValidAt(when);
    }
    
    //region spring setters
    public void setAuthTokenRepository(AuthTokenRepository authTokenRepository) {
        this.authTokenRepository = authTokenRepository;
    }
    
    public void setParamTokenValidTime(SimpleConfigParam<Long> paramTokenValidTime) {
        this.paramTokenValidTime = paramTokenValidTime;
    }

}
