/*
 * Per-user counters filled by CurrentUserStatisticsFacade.getUserStatistics and read through
 * getters; plain state with no logic.
 */
package pl.edu.sybeto.sedno.web.service.facade;

/**
 * Special statistics bean for individual user
 */
public class UserStatistics {

    /**
     * Count from a work search on the person's confirmed contributions.
     */
    private int numberOfConfirmedContributions;
    private int numberOfNonConfirmedContributions;
    /**
     * Comes from the external candidate search, which yields zero when that service fails, so zero
     * does not prove there are none.
     */
    private int numberOfCandidateContributions;
    private int numberOfEmptyPersonalVotingCards;
    /**
     * NEW citation import entries with the current user as importer; the only counter set when the
     * user has no Person, the other four then stay at 0.
     */
    private int numberOfImportedCitationsToProcess;

    public int getNumberOfConfirmedContributions() {
        return numberOfConfirmedContributions;
    }

    public int getNumberOfNonConfirmedContributions() {
        return numberOfNonConfirmedContributions;
    }

    public int getNumberOfCandidateContributions() {
        return numberOfCandidateContributions;
    }

    public int getNumberOfEmptyPersonalVotingCards() {
        return numberOfEmptyPersonalVotingCards;
    }

    public int getNumberOfImportedCitationsToProcess() {
        return numberOfImportedCitationsToProcess;
    }

    public void setNumberOfConfirmedContributions(int numberOfConfirmedContributions) {
        this.numberOfConfirmedContributions = numberOfConfirmedContributions;
    }

    public void setNumberOfNonConfirmedContributions(int numberOfNonConfirmedContributions) {
        this.numberOfNonConfirmedContributions = numberOfNonConfirmedContributions;
    }

    public void setNumberOfCandidateContributions(int numberOfCandidateContributions) {
        this.numberOfCandidateContributions = numberOfCandidateContributions;
    }

    public void setNumberOfEmptyPersonalVotingCards(int numberOfEmptyPersonalVotingCards) {
        this.numberOfEmptyPersonalVotingCards = numberOfEmptyPersonalVotingCards;
    }

    public void setNumberOfImportedCitationsToProcess(int numberOfImportedCitationsToProcess) {
        this.numberOfImportedCitationsToProcess = numberOfImportedCitationsToProcess;
    }
}
