/*
 * Declares one operation that reports the exporter's configuration; Export calls it before the
 * export runs.
 */
package pl.edu.sybeto.sedno.uwbiblio;

public interface ConfigReporter {

	void displayConfig();

}
