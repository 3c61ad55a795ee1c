/*
 * Serializable data holder for a work whose authorship a person may be asked to confirm. It
 * carries the work's PBN and external IDs, the contributor name awaiting confirmation, and display
 * fields: work title, journal title, publication year and contributor names. It has only plain
 * getters and setters, with no validation, defaults or copying.
 */
package pl.edu.sybeto.sedno.services.contribution;

import java.io.Serializable;
import java.util.List;

/**
 * Candidate contribution DTO.
 */
public class CandidateContribution implements Serializable {

	/**
	 * Fixed serialization version; change it only when the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * PBN ID of the work
     */
    private Integer pbnWorkId;
    /**
     * External ID of the work
     */    
    private String extDocId;
    /**
     * Name of the contributor to be confirmed
     */
    private String candidateContributorName;

    // Work fields:
    private String workTitle;
    private String journalTitle;
    /**
     * Boxed Integer, so an unknown year stays null.
     */
    private Integer publicationYear;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so both sides share and can mutate one list.
     */
    private List<String> contributorNames;
    
    public Integer getPbnWorkId() {
        return pbnWorkId;
    }

    public String getExtDocId() {
        return extDocId;
    }

    public String getCandidateContributorName() {
        return candidateContributorName;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public Integer getPublicationYear() {
        return publicationYear;
    }

    public List<String> getContributorNames() {
        return contributorNames;
    }

    public String getJournalTitle() {
        return journalTitle;
    }

    public void setPbnWorkId(Integer pbnWorkId) {
        this.pbnWorkId = pbnWorkId;
    }

    public void setExtDocId(String extDocId) {
        this.extDocId = extDocId;
    }

    public void setCandidateContributorName(String candidateContributorName) {
        this.candidateContributorName = candidateContributorName;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public void setPublicationYear(Integer publicationYear) {
        this.publicationYear = publicationYear;
    }

    public void setContributorNames(List<String> contributorNames) {
        this.contributorNames = contributorNames;
    }

    public void setJournalTitle(String journalTitle) {
        this.journalTitle = journalTitle;
    }

    
    
}
