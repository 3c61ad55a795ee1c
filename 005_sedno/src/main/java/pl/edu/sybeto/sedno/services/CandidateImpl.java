/*
 * Immutable holder for one candidate search result: a work, its score and where it came from. The
 * constructor used fixes the origin, local to Sedno with two arguments or external with three.
 */
package pl.edu.sybeto.sedno.services;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.Work;

/**
 * Candidate Impl
 * 
 */
public class CandidateImpl implements Candidate, Serializable {

    private static final long serialVersionUID = 1L;

    private final Work work;
    private final double score;
    private final boolean storedInSedno;
    /**
     * Set only by the three-argument constructor, so it is null whenever storedInSedno is true.
     */
    private final String externalSystemName;

    public CandidateImpl(Work work, double score) {
        this.work = work;
        this.score = score;
        this.storedInSedno = true;
        this.externalSystemName = null;
    }

    /**
     * A null system name here still marks the candidate as not stored in Sedno.
     */
    public CandidateImpl(Work work, double score, String externalSystemName) {
        this.work = work;
        this.score = score;
        this.storedInSedno = false;
        this.externalSystemName = externalSystemName;
    }

    @Override
    public Work getWork() {
        return work;
    }

    @Override
    public double getScore() {
        return score;
    }

    @Override
    public boolean isStoredInSedno() {
        return storedInSedno;
    }

    @Override
    public String getExternalSystemName() {
        return externalSystemName;
    }

}
