/*
 * Declares the Yadda operations the adapters rely on: an article search with a result cap, and
 * lookups of a work or a journal by bwmeta id. It also has setters that configure the base URL and
 * the OpenSearchUtil.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.common.opensearch.OpenSearchUtil;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;

/**
 * An interface to Yadda services which can be mocked.
 *
 */
public interface YaddaAdvancedInterface {
    YaddaWorkSearchResults advancedSearch(ArticleQuery query, int maxResults) throws HttpTransportException; 
    public Work getWorkDetails(String bwmetaId) throws YaddaRepositoryBwmetaException, HttpTransportException;
    
    public Journal getJournalDetails(String bwmetaId) throws YaddaRepositoryBwmetaException, HttpTransportException;
    
    public void setYaddaBaseUrl(String yaddaBaseUrl);
    
    public void setOpenSearchUtil(OpenSearchUtil openSearchUtil);
}
