/*
 * Read-only lookups of excluded candidate contributions, listed by person id or by work id, or
 * counted for a person.
 */
package pl.edu.sybeto.sedno.services.contribution;

import java.util.List;

import pl.edu.sybeto.sedno.model.ExcludedCandidateContribution;

public interface ExcludedCandidateContributionRepository {
    public List<ExcludedCandidateContribution> getPersonExcludedCandidateContributions(int personId);
    public List<ExcludedCandidateContribution> getWorkExcludedCandidateContributions(int workId);
    public int countExcludedCandidateContributions(int personId);
}
