package pl.edu.sybeto.sedno.model.fulltext;

/**
 * An enumeration of typical licences in OA
 *
 */
public enum FulltextLicence {
    /**
     * Persisted by name in Fulltext.licenceType, so renaming any constant breaks existing rows.
     */
    CC_BY_30_PL,
    CC_BY_SA_30_PL,
    CC_BY_NC_30_PL,
    CC_BY_ND_30_PL,
    CC_BY_NC_SA_30_PL,
    CC_BY_NC_ND_30_PL,
    
    /** no end user may download 
     * (such file should be re-categorized to one of the above cases)
     */
    PERSONAL_USE,
        
    /**
     * some licence terms that does not fall under above categories
     */    
    OTHER
}
