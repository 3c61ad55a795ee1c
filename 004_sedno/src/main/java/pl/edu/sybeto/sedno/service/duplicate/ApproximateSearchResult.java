package pl.edu.sybeto.sedno.service.duplicate;

/**
 * A single candidate record for described duplicate 
 *
 */
public interface ApproximateSearchResult {
	
	/**
	 * Id of the matched Work, and its score as reported by the search service.
	 */
	int getWorkId();
	double getScore();
	
}
