package pl.edu.sybeto.sedno.service.batch.contrib;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Instance of this class will be returned, if best candidate was founded by automated algorithms. 
 * 
 * 
 */
public class ResultCandidateFound extends Result {

    
    private final Contribution contribution;
    
    private final Person bestCandidate;

    /**
     * Built by ContributionProcessor only with the processed contribution and a non-null selected
     * person.
     */
    public ResultCandidateFound(Contribution contribution, Person bestCandidate) {
        super();
        this.contribution = contribution;
        this.bestCandidate = bestCandidate;
    }

    public Contribution getContribution() {
        return contribution;
    }

    public Person getBestCandidate() {
        return bestCandidate;
    }
}
