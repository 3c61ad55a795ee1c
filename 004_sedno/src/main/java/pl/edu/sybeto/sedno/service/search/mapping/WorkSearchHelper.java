package pl.edu.sybeto.sedno.service.search.mapping;

/**
 * Utility class for search value creation.
 */
public abstract class WorkSearchHelper {

	/**
	 * Person 12 and institution 7 give "12_7".
	 */
	public static String createPersonAffiliationField(int personId, int institutionId) {
		return personId + "_" + institutionId;
	}
	
}
