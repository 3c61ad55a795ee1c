package pl.edu.sybeto.sedno.model.inter;

/**
 * Source system defines the system that is the source of our entity.
 * 
 */
public enum SourceSystem {
    /**
     * Constant names are matched as substrings of identifier type keys.
     */
    UWBIBLIO, OPI, SEDNO, MEIN_SURVEY, MINISTRY
}
