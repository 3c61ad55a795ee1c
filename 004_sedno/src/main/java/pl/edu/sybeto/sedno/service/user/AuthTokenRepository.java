/*
 * Storage contract for authentication tokens: save one, or load by numeric id, by token value, or
 * all tokens owned by a user.
 */
package pl.edu.sybeto.sedno.service.user;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.AuthToken;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface AuthTokenRepository {
    
    void saveToken(AuthToken newToken);
    
    AuthToken loadToken(int tokenId);
    
    AuthToken loadTokenByValueNullAllowed(String tokenValue);
    
    List<AuthToken> loadTokensByUser(SednoUser user);
    
}
