package pl.edu.sybeto.sedno.services.contribution;

import pl.edu.sybeto.sedno.dto.WrappedWorkDTO;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.WorkOperationResult;

/**
 * The two denyAuthorship overloads differ only by the type of id. A String selects the external
 * document id and an int selects the PBN work id. An Integer argument unboxes to the int version,
 * so a null Integer fails there. confirmAuthorship declares IllegalArgumentException, which is
 * unchecked, so callers are not forced to catch it.
 */
public interface CandidateContributionService {
    /**
     * Denies authorship by external document ID
     * @param personId
     * @param extDocId
     */
    void denyAuthorship(int personId, String extDocId);

    /**
     * Denies authorship by pbnWorkId
     * @param personId
     * @param pbnWorkId
     */
    void denyAuthorship(int personId, int pbnWorkId);

    /**
     * Confirms authorship for a work
     * @param personId person to relate to the work
     * @param extDocId work ID
     * @param candidateContributorName contributor name
     * @param requester the user who requested this operation
     */
    void confirmAuthorship(int personId, String extDocId, String candidateContributorName, SednoUser requester) throws IllegalArgumentException;
    
    /**
     * Has it any chance that a work is being successfully auto-confirmed?
     * @param extDocId ID of the work
     * @param candidateContributorName pseudo-name of the contributor
     * @return true only if such is possible
     */
    boolean isAuthorshipAutoConfirmationPossible(String extDocId, String candidateContributorName);
    
    /**
     * Saves the work and excludes the candidate contribution.
     * 
     * @param work The work to be saved
     * @param requester The user who requested this operation
     * @param pbnWorkId PBN ID of the work in which the contribution candidate is excluded
     * @param extDocId External ID of the work
     * @return WorkOperationResult object as saving result
     */
    WorkOperationResult saveWorkAndExcludeContribution(Work work, SednoUser requester, int pbnWorkId, String extDocId);
    
    /**
     * Returns a CANDIDATE WORK (not yet persisting) based on external document ID.
     * 
     * @param extDocId External ID of the work
     * @return The candidate work
     */
    WrappedWorkDTO getCandidateWork(String extDocId);

}
