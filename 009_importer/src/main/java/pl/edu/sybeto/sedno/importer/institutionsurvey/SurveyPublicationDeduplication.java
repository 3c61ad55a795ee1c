package pl.edu.sybeto.sedno.importer.institutionsurvey;

import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps track of publication titles already seen during survey import,
 * together with the import state of each, so that duplicated publications can be skipped.
 *
 */
public class SurveyPublicationDeduplication {
	public static enum PublicationState { IMPORTED, NOT_IMPORTED };
	// map : publication title, state of importing this paper
	private static Map<String, PublicationState> publicationTitles = new HashMap<>();
	
	public static boolean checkTitle(String title) {
		return publicationTitles.containsKey(title);
	}
	
	/**
	 * Returns null for a title that was never added.
	 */
	public static PublicationState checkState(String title) {
		return publicationTitles.get(title);
	}
	/**
	 * Adding a title that is already present replaces its earlier state.
	 */
	public static void addTitle(String title, PublicationState state) {
		publicationTitles.put(title, state);
	}

	
}
