package pl.edu.sybeto.sedno.service.candidate;

/**
 * This interface represents a data source for partial search results, in this particular
 * search scenario.
 * 
 *
 */

public interface PublicationDataSource {

	/**
	 * Loads the next portion of the search result. Should return null when the result is exhausted
	 * (e.g. the number of results retrieved by multiple calls to getNextPartialSearchResult() exceeds
	 * the search limits). 
	 * 
	 * @return null when the search result is exhausted, {@link PartialSearchResult} otherwise
	 * @throws Exception
	 */
	PartialSearchResult getNextPartialSearchResult() throws Exception;
	
	
	/**
	 * If the PublicationDataSource contains resources which have to be released the
	 * implementor must override this method and release these. 
	 * 
	 * @throws Exception
	 */
	void close() throws Exception;
}
