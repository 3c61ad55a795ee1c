package pl.edu.sybeto.sedno.services;

/**
 * Different contribution types that can be used when finding authors. 
 */
public enum ContributionType {
        
    /**
     * Contributors defined only by persons (no institution leaves).
     * Leaves with conflicts are considered resolved.
     * Authors with no persons are skipped.
     */
    CONFIRMED_PERSONS,
    
    /**
     * Institutional leaves, not their authors, considered significant. 
     * Leaves with team can be proposed.
     */
    CONFIRMED_INSTITUTIONS,
    
    /**
     * Institutional leaves and teams considered significant. If it is 
     * present, such contribution is returned (and not its  constituents). 
     * Leaves with team can be proposed.
     */
    CONFIRMED_PERSONS_AND_INSTITUTIONS,
    
    /**
     * Contributors are persons; leves with conflicts are put into two
     * different authors separately.
     * Authors with no persons are skipped.
     */
    UNCONFIRMED_PERSONS,

    /**
     * All persons and institutions are taken into account; for expanded ContributorTeams
     * both institution and team are returned (as separate objects).
     */
    UNCONFIRMED_PERSONS_AND_INSTITUTIONS,
}
