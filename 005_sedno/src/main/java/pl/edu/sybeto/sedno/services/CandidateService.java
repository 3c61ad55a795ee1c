/*
 * Declares candidate searches by criteria; the second form also takes a cap on the number of
 * candidates and a minimal score.
 */
package pl.edu.sybeto.sedno.services;


/**
 * Derived from its implementation pl.edu.sybeto.sedno.service.candidate.CandidateServiceImpl.
 */
public interface CandidateService {


    CandidateSearchResults getCandidates(CandidateSearchCriteria criteria);

    CandidateSearchResults getCandidates(CandidateSearchCriteria criteria, int maxNumberOfCandidates, double minimalScore);
}

