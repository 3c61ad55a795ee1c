/*
 * Dispatches a GUI search request to either the Solr-backed or the database-backed search service.
 * search picks the backend from the request's getSearchIn value. searchInSolr and searchInDb
 * bypass that choice and call one backend directly. Both backends arrive through autowired
 * setters, so neither field is set until Spring has called them.
 */
package pl.edu.sybeto.sedno.web.search;

import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.web.search.request.dto.GuiSearchRequest;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResult;
import pl.edu.sybeto.sedno.web.search.result.dto.GuiSearchResultRecord;

@Service(value="guiSearchService")
public class GuiSearchService {

    
    private GuiSolrSearchService guiSolrSearchService;
    
    private GuiDatabaseSearchService guiDatabaseSearchService;

    
    
    public <T extends GuiSearchRequest, E extends GuiSearchResultRecord>
            GuiSearchResult<E> search(T guiSearchRequest) {
        
        // The request and its engine choice must both be present; a null at either point throws
        // NullPointerException before any backend is touched.
        Preconditions.checkNotNull(guiSearchRequest);
        Preconditions.checkNotNull(guiSearchRequest.getSearchIn());
        
        if (guiSearchRequest.getSearchIn() == SearchEngine.SOLR) {
            return guiSolrSearchService.search(guiSearchRequest);
        }
        if (guiSearchRequest.getSearchIn() == SearchEngine.DB) {
            return guiDatabaseSearchService.search(guiSearchRequest);
        }
        
        // Fallback for any engine value not matched above; SearchEngine declares only SOLR and DB,
        // and both return earlier.
        throw new IllegalArgumentException("cannot find service implementing the given search engine: " + guiSearchRequest.getSearchIn());
    }
    
    /**
     * Skips the null checks and engine choice of search, so getSearchIn is ignored.
     */
    public <T extends GuiSearchRequest, E extends GuiSearchResultRecord>
    GuiSearchResult<E> searchInSolr(T guiSearchRequest) {
    	return guiSolrSearchService.search(guiSearchRequest);
    }
    
    public <T extends GuiSearchRequest, E extends GuiSearchResultRecord>
    GuiSearchResult<E> searchInDb(T guiSearchRequest) {
    	return guiDatabaseSearchService.search(guiSearchRequest);
    }
    
    
    @Autowired
    public void setGuiSolrSearchService(GuiSolrSearchService guiSolrSearchService) {
        this.guiSolrSearchService = guiSolrSearchService;
    }
    
    /**
     * Despite its name, this setter fills the database-backed service; Spring injects by parameter
     * type, so the name has no effect on wiring.
     */
    @Autowired
    public void setGuiHibernateSearchService(GuiDatabaseSearchService guiDatabaseSearchService) {
        this.guiDatabaseSearchService = guiDatabaseSearchService;
    }
}
