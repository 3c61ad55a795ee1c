/*
 * A contract for running whatever work a set of command-line arguments selects.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

public interface CommandLineAnalyzer {

	void executeCommandLine(String[] args);

}
