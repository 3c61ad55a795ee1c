/*
 * Exports all publications, either with explicit batch sizes and a target directory or with the
 * configured defaults.
 */
package pl.edu.sybeto.sedno.uwbiblio;

public interface Exporter {

	public void exportPublications(int publicationsPerXML, int xmlFilesPerZIP, String zipFilesPath);

	public void exportPublications();
	
}
