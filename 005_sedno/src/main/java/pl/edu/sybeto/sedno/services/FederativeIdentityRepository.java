/*
 * Declares two lookups of a federative identity: one by its type and value, the other by its
 * numeric id.
 */
package pl.edu.sybeto.sedno.services;

import pl.edu.sybeto.sedno.model.users.FederativeIdentity;

/**
 * Derived from its implementation pl.edu.sybeto.sedno.dao.user.FederativeIdentityRepositoryImpl.
 */
public interface FederativeIdentityRepository {

    FederativeIdentity get(FederativeIdentity.IdentityType type, String value);

    FederativeIdentity get(int id);
}

