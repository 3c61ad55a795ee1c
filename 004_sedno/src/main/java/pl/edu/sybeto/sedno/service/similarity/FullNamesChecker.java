/*
 * Yes-or-no test of whether two full-name strings match.
 */
package pl.edu.sybeto.sedno.service.similarity;

public interface FullNamesChecker {
	
	boolean checkFullNames(String fullNameA, String fullNameB);

}
