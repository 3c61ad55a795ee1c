/*
 * Declares two matching operations that confirm or deny authorship of listed contributions, for a
 * user id and an owner user.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * 
 * A service responsible for handling contributions.
 * 
 *
 */
public interface ContributionService {
        
    void confirmAuthorship(List<Integer> contributionIds, int userId, SednoUser ownerLogin);
    
    void denyAuthorship(List<Integer> contributionIds, int userId, SednoUser ownerLogin);
    
}
