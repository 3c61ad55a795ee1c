/*
 * Declares activation of a federative identity by its id and a token; the outcome comes back as a
 * Result.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.common.message.model.Result;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.user.FederativeIdentityServiceImpl.
 */
public interface FederativeIdentityService {

    Result activateFederativeIdentity(int identityId, String token);
}

