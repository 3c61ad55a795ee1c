/*
 * Contract for applying a ministry score CSV for one year, as a dry run when seriousRun is false.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

public interface JournalMinistryListCsvUpdater {
	void runUpdate(String filePath, int updateYear, boolean seriousRun);
}
