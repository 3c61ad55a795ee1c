/*
 * Accepts partial results; update may block and be interrupted.
 */
package pl.edu.sybeto.sedno.service.candidate;

public interface SharedResultUpdater<T> {
	
	void update(T partialSearchResult) throws InterruptedException;

}
