package pl.edu.sybeto.sedno.web.work.model;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.format.DOIFormat;

/**
 * the model extension used in the work edit form
 */
public class WorkFormModelExt implements Serializable {

    @DOIFormat
    private String doiIdentifier;

    /**
     * Starts at 0 and only changes through incLastWorkInstitutionGuiCode.
     */
    private int lastWorkInstitutionGuiCode;

    /**
     * The user can choose how many new contributions he wants to add in one step
     */
    private int numberOfNewContributionRecords = 4;

    /**
     * The user can choose how many new work institutions he wants to add in one step
     */
    private int numberOfNewWorkInstitutionRecords = 4;

    //------------------------ GETTERS --------------------------

    public String getDoiIdentifier() {
        return doiIdentifier;
    }

    public int getNumberOfNewContributionRecords() {
        return numberOfNewContributionRecords;
    }

    public int getNumberOfNewWorkInstitutionRecords() {
        return numberOfNewWorkInstitutionRecords;
    }

    public int incLastWorkInstitutionGuiCode() {
        // Post-increment returns the current value and then advances it. The first call yields 0,
        // the next 1.
        return lastWorkInstitutionGuiCode++;
    }

    //------------------------ SETTERS --------------------------

    public void setDoiIdentifier(String doiIdentifier) {
        this.doiIdentifier = doiIdentifier;
    }

    /**
     * No bounds check; zero or negative values are stored as given.
     */
    public void setNumberOfNewContributionRecords(int numberOfNewContributionRecords) {
        this.numberOfNewContributionRecords = numberOfNewContributionRecords;
    }

    public void setNumberOfNewWorkInstitutionRecords(int numberOfNewWorkInstitutionRecords) {
        this.numberOfNewWorkInstitutionRecords = numberOfNewWorkInstitutionRecords;
    }
}
