/*
 * Holds one institution together with three counts for the bibliography manager view. Only the
 * institution is passed to the constructor; the three counts start at 0 and are filled in through
 * the setters, as GuiInstitutionService.getBMInstitutions does.
 */
package pl.edu.sybeto.sedno.web.institution;

import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * Instytucja wraz z liczbami prac i pustych instytucjonalnych kart głosowania
 */
public class BMInstitutionDTO {
    private Institution institution;
    /**
     * Count of works whose affiliation to this institution is not yet confirmed; it stays 0 unless
     * the setter is called.
     */
    private int numberOfNonConfirmedWorks;
    private int numberOfConfirmedWorks;
    /**
     * Count from WorkChangeRepository.getInstitutionalVotingCardsCount for this institution alone.
     */
    private int numberOfEmptyInstitutionalVotingCards;
    
    public BMInstitutionDTO(Institution institution) {
        this.institution=institution;
    }

    public Institution getInstitution() {
        return institution;
    }

    public int getNumberOfNonConfirmedWorks() {
        return numberOfNonConfirmedWorks;
    }

    public int getNumberOfConfirmedWorks() {
        return numberOfConfirmedWorks;
    }

    public int getNumberOfEmptyInstitutionalVotingCards() {
        return numberOfEmptyInstitutionalVotingCards;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    public void setNumberOfNonConfirmedWorks(int numberOfNonConfirmedWorks) {
        this.numberOfNonConfirmedWorks = numberOfNonConfirmedWorks;
    }

    public void setNumberOfConfirmedWorks(int numberOfConfirmedWorks) {
        this.numberOfConfirmedWorks = numberOfConfirmedWorks;
    }

    public void setNumberOfEmptyInstitutionalVotingCards(int numberOfEmptyInstitutionalVotingCards) {
        this.numberOfEmptyInstitutionalVotingCards = numberOfEmptyInstitutionalVotingCards;
    }

}
