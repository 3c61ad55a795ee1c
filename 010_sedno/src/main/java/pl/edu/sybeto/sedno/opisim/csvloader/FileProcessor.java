/*
 * Processes the file given by name. The shown implementations read it line by line into a
 * Consumer.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

public interface FileProcessor {

	void processFile(String fileName);
}
