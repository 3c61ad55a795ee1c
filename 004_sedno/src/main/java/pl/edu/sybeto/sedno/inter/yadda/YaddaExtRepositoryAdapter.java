/*
 * Exposes Yadda as a generic external work repository. search converts an ExtWorkQuery into an
 * ArticleQuery, runs it through the injected YaddaAdvancedInterface and wraps the results in
 * ExtWorkSearchResults. getWorkDetails fetches one work by id. HTTP transport errors from either
 * call are rethrown as ExternalRepositoryException, and getSourceSystem always reports YADDA.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.service.work.ExtWorkQuery;
import pl.edu.sybeto.sedno.service.work.ExtWorkRepository;
import pl.edu.sybeto.sedno.service.work.ExtWorkSearchResults;

/**
 * A generic {@link ExtWorkRepository} implementation based on Yadda repository 
 */
public class YaddaExtRepositoryAdapter implements ExtWorkRepository {

    @Autowired
    private YaddaAdvancedInterface yaddaAdvancedInterface;
    
    @Override
    public ExtWorkSearchResults search(ExtWorkQuery query, int maxResults) throws ExternalRepositoryException {
        try {
            YaddaWorkSearchResults yaddaResults = yaddaAdvancedInterface.advancedSearch(
            		articleQuery(query), maxResults);
            // The Yadda results are handed over whole; the maxResults cap is applied only by the
            // search call.
            return new ExtWorkSearchResults(yaddaResults);
        } catch (HttpTransportException httpException) {
            throw new ExternalRepositoryException("Yadda HTTP error at search()", httpException);
        }
    }
    
    private static ArticleQuery articleQuery(ExtWorkQuery query) {
    	// Only a null journal ISSN selects the title-only query. A blank ISSN takes the ISSN
    	// branch, where the ArticleQuery constructor drops it, so the resulting CQL is the same as
    	// for a title-only query.
    	return query.getJournalIssn() != null 
                ? ArticleQuery.byTitleAndIssn(query.getTitle(), query.getJournalIssn())
                : ArticleQuery.byTitle(query.getTitle());    
    }

    
    @Override
    public Work getWorkDetails(String id) throws ExternalRepositoryException {
        try {
			return yaddaAdvancedInterface.getWorkDetails(id);
		} catch (HttpTransportException httpException) {
			throw new ExternalRepositoryException("Yadda HTTP error at getWorkDetails()", httpException);
		} 
    }

    @Override
    public SourceSystem getSourceSystem() {
        return StandardSourceSystem.YADDA;
    }    
}
