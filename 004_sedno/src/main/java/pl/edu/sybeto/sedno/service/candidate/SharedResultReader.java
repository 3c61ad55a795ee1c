package pl.edu.sybeto.sedno.service.candidate;

/**
 * Read side of a shared result. T is the accumulated result type, not the partial result type.
 */
public interface SharedResultReader<T> {
	
	/**
	 * Returns the most recent result. Its content depends on the implementation's treatment of PartialSearchResult
	 * objects, in particular, if the implementation keeps all candidates from all PartialSearchResults (returned by {@link PublicationDataSource}),
	 * then the result is an accumulated list of candidates. On the other hand, if the implementation (logic) only keeps the candidate
	 * with the highest similarity score, then *some* candidates returned by dataSource would be forgotten.
	 */
	T getMostRecentResults();

}
