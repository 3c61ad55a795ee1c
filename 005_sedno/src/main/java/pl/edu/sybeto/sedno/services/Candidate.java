package pl.edu.sybeto.sedno.services;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;

/**
 * An entry in the Candidate Search results
 * 
 * 
 */
public abstract interface Candidate extends Serializable {

    /**
     * Work model class extended - used to render result
     * @return
     */
    public abstract Work getWork();

    /**
     * Candidate score 
     * @return
     */
    public abstract double getScore();

    /**
     * True if a candidate is stored locally in Sedno
     * @return
     */
    public abstract boolean isStoredInSedno();

    /**
     * For external candidates only, otherwise it is null
     * @return 
     */
    public abstract String getExternalSystemName();

}
