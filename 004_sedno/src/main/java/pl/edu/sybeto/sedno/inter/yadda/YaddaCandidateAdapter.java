/*
 * Supplies candidate publications from Yadda. getIterator searches by the work's original title
 * and maps each hit to a SearchResult through the inner converter. getDetails fetches the full
 * Work by id. Both calls go to the injected YaddaAdvancedInterface, which Spring must set before
 * use, and both rethrow HTTP transport failures as ExternalRepositoryException.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.service.candidate.PublicationDataSource;
import pl.edu.sybeto.sedno.service.candidate.SearchResult;
import pl.edu.sybeto.sedno.services.CandidateSearchCriteria;

public class YaddaCandidateAdapter implements PublicationDataSource {

    /**
     * Passed as maxResults to every search here, whatever the criteria.
     */
    private static final int MAX_SEARCH_RESULT = 25;

    @Autowired
    private YaddaAdvancedInterface yaddaAdvancedInterface;
    
    @Override
    public Iterator<SearchResult> getIterator(CandidateSearchCriteria criteria) 
    		throws ExternalRepositoryException {
        try {
            // Only the original title is used and no ISSN is added, so articles from any journal
            // can match; Iterables.transform converts each record only as the iterator reaches it.
            YaddaWorkSearchResults yaddaResults = yaddaAdvancedInterface.advancedSearch(
            		ArticleQuery.byTitle(criteria.getWork().getOriginalTitle()), MAX_SEARCH_RESULT);
            return Iterables.transform(yaddaResults.getSearchResults(),
                    new YaddaWorkSearchResultConverter()).iterator();
        } catch (HttpTransportException httpException) {
        	throw new ExternalRepositoryException("Yadda HTTP error at search()", httpException);
		}    
    }

    
    @Override
    public Work getDetails(String id) throws ExternalRepositoryException {
        try {
			return yaddaAdvancedInterface.getWorkDetails(id);
		} catch (HttpTransportException httpException) {
			throw new ExternalRepositoryException("Yadda HTTP error at getWorkDetails()", httpException);
		} 
    }
    
    private class YaddaWorkSearchResultConverter
            implements Function<YaddaWorkSearchResult, SearchResult> {

        @Override
        public SearchResult apply(YaddaWorkSearchResult record) {
            // The bwmeta id is trimmed so that whitespace from the response text does not end up
            // in the id later passed to getDetails.
            return new SearchResult(
                    record.getBwmetaWorkId().trim(), 
                    StandardSourceSystem.YADDA.getItem(), 
                    record.getTitle(), 
                    record.getWorkType()); 
        }
    }
}
