package pl.edu.sybeto.sedno.services.work;

/**
 * Type/method of matching publication data with a work in Sedno.
 */
public enum MatchType {

	/** Publication was assigned to an existing work during import */
	IMPORT(false),

	/** User assigned the publication to a work */
	USER(false),

	/** Heuristic matching */
	BASE_HEURISTIC(false),

	/** Assigned by transitive search through SM clusters */
	TRANSITIVE_BY_SM_CLUSTER(false),

	/** Transitive match through SM clusters, considered fragile */
	TRANSITIVE_BY_SM_CLUSTER_FRAGILE(true),

	/** Heuristic matching, considered fragile */
	BASE_HEURISTIC_FRAGILE(true);
	
	
	/**
	 * Fixed per constant; true only for the two _FRAGILE variants.
	 */
	private boolean fragile;
	
	private MatchType(boolean fragile) {
		this.fragile = fragile;
	}
	
	public boolean isFragile() {
		return fragile;
	}
	
	/**
	 * A new SM-cluster constant must be added both here and in getTransitiveName.
	 */
	public boolean isTransitive() {
		return (this == TRANSITIVE_BY_SM_CLUSTER || this ==  TRANSITIVE_BY_SM_CLUSTER_FRAGILE);
	}
	
	/**
	 * The returned constant's isFragile always equals the argument.
	 */
	public static MatchType getTransitiveName(boolean fragile) {
		if (fragile) {
			return TRANSITIVE_BY_SM_CLUSTER_FRAGILE;
		}
		return TRANSITIVE_BY_SM_CLUSTER;
	}
	

}
