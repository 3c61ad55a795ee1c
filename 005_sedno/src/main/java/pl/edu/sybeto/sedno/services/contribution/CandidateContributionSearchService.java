package pl.edu.sybeto.sedno.services.contribution;

import pl.edu.sybeto.sedno.search.dto.result.SearchResult;

/**
 * Search and count take the same filter type, so one filter can page results with first and limit
 * and also give their total.
 */
public interface CandidateContributionSearchService {
    
    /**
     * Search work candidates for person
     * @param searchFilter
     * @return search result 
     */
    public SearchResult<CandidateContribution> searchCandidateContributions(CandidateContributionSearchFilter searchFilter);

    /**
     * Count work candidates for person
     * @param searchFilter
     * @return number of candidate contributions
     */
    public int countCandidateContributions(CandidateContributionSearchFilter searchFilter);
    
}
