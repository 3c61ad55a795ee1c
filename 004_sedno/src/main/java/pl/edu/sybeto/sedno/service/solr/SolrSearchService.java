/*
 * Runs Solr queries against either the work index or the contribution index, picking the current
 * index name from CoansysNamesConfig on every search, so a renamed index takes effect on the next
 * call. setSolrServer and setIndexType must be called before search. configureServer repoints the
 * shared HttpSolrServer's base URL only when it differs. Responses are converted into a
 * SearchResult of the requested record class, and any failure is logged and rethrown as
 * ExternalServiceException.
 */
package pl.edu.sybeto.sedno.service.solr;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.sedno.exception.ExternalServiceException;
import pl.edu.sybeto.sedno.search.dto.result.SearchResult;
import pl.edu.sybeto.sedno.service.config.CoansysNamesConfig;

/**
 * Solr server wrapper.
 */
public class SolrSearchService<T> {
    
    private Logger log = LoggerFactory.getLogger(SolrSearchService.class);
    
    private HttpSolrServer solrServer;
    
    /**
     * WORK selects the work index; any other value, including null, selects the contribution
     * index.
     */
    private IndexType indexType;
    
    @Value("${comacSolrServerUrl}")
    private String comacSolrServerUrl;
    
    @Autowired
    private CoansysNamesConfig coansysNamesConfig;
    

    public enum IndexType {
        WORK, CONTRIBUTION;
    }

    
    /**
     * Perform search in solr server with given query and return result parsed to {@link SearchResult}.
     * Parse records.
     * 
     * @param query - solr query
     * @param resultRecordClass - class into which parse result
     * @return - instance of {@link SearchResult}
     */
    public SearchResult<T> search(SolrQuery query, Class<T> resultRecordClass) {        
        // Runs before every query so that the base URL follows the index name currently
        // configured.
        configureServer();
        try {
            QueryResponse response = solrServer.query(query, SolrRequest.METHOD.POST);
            
            return SolrResponseToSearchResultConverter.convertToSearchResult(response, resultRecordClass);
        } 
        catch (Exception e) {
            // Catches every Exception, so failures while converting the response are also reported
            // as ExternalServiceException.
            log.error("{}", e);
            throw new ExternalServiceException(e.getMessage());
        }
    }
    
    private void configureServer() {
        String index = (indexType == IndexType.WORK) ? 
                coansysNamesConfig.getCurrentWorkIndexName() : 
                coansysNamesConfig.getCurrentContributionIndexName();
        
        // For example, base "B" and index "I" give "B/I".
        String url = String.format("%s/%s", comacSolrServerUrl, index);
        // solrServer must already be set, or this dereference fails.
        String oldUrl = solrServer.getBaseURL();
        
        if (!url.equals(oldUrl)) {
            solrServer.setBaseURL(url);
            log.info("Changing Solr url {} -> {}", oldUrl, url);
        }
    }
    

    public void setSolrServer(HttpSolrServer solrServer) {
        this.solrServer = solrServer;
    }
    
    public void setComacSolrServerUrl(String comacSolrServerUrl) {
        this.comacSolrServerUrl = comacSolrServerUrl;
    }

    public void setIndexType(IndexType indexType) {
        this.indexType = indexType;
    }
}
