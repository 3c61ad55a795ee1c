package pl.edu.sybeto.sedno.service.candidate;

import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;

/**
 * {@link PublicationDataSourceFactory} works as a generator of PublicationDataSources.
 * Each search uses its own PublicationDataSource (with its own data) and so, no single
 * PublicationDataSource should be shared between multiple searches.
 *
 */

public interface PublicationDataSourceFactory {
	
	/**
	 * Called once per search. The returned source belongs to that search, and the caller must
	 * close it.
	 */
	PublicationDataSource getInitializedDataSource(CandidateSearchCriteria criteria, double scoreThreshold);
}
