package pl.edu.sybeto.sedno.services.contribution;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.similarity.PersonNameSimilarity;

public abstract class CandidateContributionUtils {

    /**
     * Together with the abstract modifier, this throwing private constructor prevents instances,
     * even when created through reflection.
     */
    private CandidateContributionUtils() {
        throw new IllegalStateException("not to instantiate");
    }

    /**
     * Searches for an unassigned candidate contribution whose name matches the contributor name.
     * 
     * @param work The work to be looked through
     * @param contributorName The name of the contributor which we search for
     * @return Candidate contribution matching condition or NULL if not found
     */
    public static Contribution getCandidateContribution(Work work, String contributorName) {
        // The first match in contribution order wins. A later unassigned contribution with an
        // equal name is never returned.
        for (Contribution c : work.getContributions()) {
            // Assigned contributions are skipped before any name comparison.
            if (!c.isAssignedToPerson() && PersonNameSimilarity.personNameEquals(contributorName, c.getExt().getContributorFullName())) {
                return c;
            }
        }
        return null;
    }
}
