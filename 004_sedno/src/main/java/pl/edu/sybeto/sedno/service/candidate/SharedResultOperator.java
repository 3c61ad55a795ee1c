/*
 * Creates the starting result and folds each partial result into it.
 */
package pl.edu.sybeto.sedno.service.candidate;

public interface SharedResultOperator<T, U> {

	U createNew();
	
	U computeNewVersion(U currentResults, T partialSearchResult); 
	
 }
