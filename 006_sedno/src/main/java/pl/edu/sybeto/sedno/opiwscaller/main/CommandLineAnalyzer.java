package pl.edu.sybeto.sedno.opiwscaller.main;

/**
 * Skaner linii poleceń.
 */
public interface CommandLineAnalyzer {

	/**
	 * args start with the service name, optionally preceded by "times n".
	 */
	void executeCommandLine(String[] args);

}
