/*
 * Declares how a user's tokens are issued with an end of validity, invalidated by id, and listed
 * per user.
 */
package pl.edu.sybeto.sedno.services;

import java.util.Date;
import java.util.List;
import pl.edu.sybeto.sedno.model.users.AuthToken;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.user.AuthTokenServiceImpl.
 */
public interface AuthTokenManagementService {

    AuthToken generateNewToken(SednoUser user, Date validTo);

    void invalidateToken(int tokenId);

    List<AuthToken> getTokens(SednoUser user);



}

