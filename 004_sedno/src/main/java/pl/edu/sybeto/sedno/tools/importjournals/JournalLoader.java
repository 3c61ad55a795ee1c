package pl.edu.sybeto.sedno.tools.importjournals;

/**
 * Imports journals from a CSV file. With seriousRun false it only logs what would be saved.
 */
public interface JournalLoader {
	/**
	 * @param filename The name of CSV file with journals
	 */
	void loadJournals(String filename, boolean seriousRun);
	
}
