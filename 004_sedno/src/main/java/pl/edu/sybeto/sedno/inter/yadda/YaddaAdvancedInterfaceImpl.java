/*
 * Searches a remote repository over HTTP and turns its records into the application's Journal and
 * Work models. A search sends a CQL query to the base URL plus the search path. A detail lookup
 * fetches raw BWMETA2 XML from the base URL plus the bwmeta path and converts it. Every URL starts
 * from yaddaBaseUrl, which is null until setYaddaBaseUrl is called, so it must be set before any
 * request. Fetching an article triggers a second request, for its journal, whenever the article
 * names a journal id.
 */
package pl.edu.sybeto.sedno.inter.yadda;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.common.opensearch.InputStreamStringReader;
import pl.edu.sybeto.common.opensearch.OpenSearchResults;
import pl.edu.sybeto.common.opensearch.OpenSearchUtil;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.file.BWMetaJournalConverter;
import pl.edu.sybeto.sedno.importer.file.BWMetaUtil;
import pl.edu.sybeto.sedno.importer.model.BWMetaWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.Article;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

/**
 * Advanced implementation of Yadda interface.
 */
public class YaddaAdvancedInterfaceImpl implements YaddaAdvancedInterface {
	private static Logger logger = LoggerFactory.getLogger(YaddaAdvancedInterfaceImpl.class);

	/**
	 * Shared by the search and by both detail GETs.
	 */
	private static final int TIMEOUT_IN_MILLIS = 6000;

	private String yaddaBaseUrl = null;
	private String OPEN_SEARCH_PATH = "/api/search";
	private String WORK_GET_PATH = "/api/bwmeta";
	private BWMetaJournalConverter bwmetaJournalConverter = new BWMetaJournalConverter();
	@Autowired(required=true)
	private WorkConverter<BWMetaWork> bwmetaWorkConverter;
	@Autowired(required = true)
	private OpenSearchUtil openSearchUtil;

	
	@Override
	public YaddaWorkSearchResults advancedSearch(ArticleQuery query, int maxResults) throws HttpTransportException {
		// Build search URL
		String openSearchBaseUrl = yaddaBaseUrl + OPEN_SEARCH_PATH;
		
		String cqlQuery = query.getCQL();
        // Space-separated names of the fields each search hit should carry.
        String reqFields = "title author type issn id";

        // Invoke search
        OpenSearchResults result = openSearchUtil.search(openSearchBaseUrl, cqlQuery, maxResults, reqFields, TIMEOUT_IN_MILLIS);

        return new YaddaWorkSearchResults(result);
	}

	@Override
	public Journal getJournalDetails(String bwmetaJournalId) throws YaddaRepositoryBwmetaException, HttpTransportException {
		// The raw BWMETA2 text goes straight to the journal converter, with no HTML-unescape step
		// as in getWorkDetails.
		String response = openSearchUtil.simpleHttpGet(buildWorkGetUrl(bwmetaJournalId), TIMEOUT_IN_MILLIS, new InputStreamStringReader()).trim();
		Journal journal;
        try {
            journal = bwmetaJournalConverter.convert(response);
        } catch (TransformationException e) {
            throw new YaddaRepositoryBwmetaException("bwmeta transformation error", e);
        }

		return journal;
	}

	@Override
	public Work getWorkDetails(String bwmetaWorkId) throws YaddaRepositoryBwmetaException, HttpTransportException {
		// Trimming matters for the check below, because leading whitespace would stop startsWith
		// from seeing an escaped document.
		String response = openSearchUtil.simpleHttpGet(buildWorkGetUrl(bwmetaWorkId), TIMEOUT_IN_MILLIS, new InputStreamStringReader()).trim();
		
		// the response may come HTML-escaped
		if (response.startsWith("&lt;")) {
			response = StringEscapeUtils.unescapeHtml(response);
		}
		
		
		Work yWork = fromBwmeta2(response);
		// The identifier is added after conversion and uses the trimmed id, while the request URL
		// used the id as given.
		yWork.addIdentifier(WorkIdentifierType.BWMETA_ID, bwmetaWorkId.trim());
		
		if (yWork instanceof Article) {
		    Article yArticle = (Article) yWork;
		    // For articles, the imported journal from conversion is swapped for the one loaded
		    // from the repository, but only when it carries an id.
		    String journalBwmetaId = yArticle.getExt().getImportedJournal().getBwmetaId();
		    if (journalBwmetaId != null) {
		        //Another HTTP GET request (for journal details)
		        Journal journal = getJournalDetails(journalBwmetaId);		        
		        yArticle.getExt().setImportedJournal(journal);
		    }
		}
		return yWork;
	}
	
	/**
	 * Converts in two stages: XML to a YElement, then a BWMetaWork converted as coming from the
	 * YADDA source system. A failure in either stage is rethrown as
	 * YaddaRepositoryBwmetaException.
	 */
	private Work fromBwmeta2(String bwmetaXml) throws YaddaRepositoryBwmetaException {
	    YElement yWork = null;
	    
        try {
			yWork = BWMetaUtil.fromBwmeta2(bwmetaXml);
		} catch (TransformationException e) {
			throw new YaddaRepositoryBwmetaException("bwmeta transformation error", e);
		}
        
        BWMetaWork bwMetaWork = new BWMetaWork(yWork);
        SuperWork suprWork = null;
        try {
            suprWork = bwmetaWorkConverter.convert(bwMetaWork, StandardSourceSystem.YADDA.getItem());
        } catch (ImportException e) {
            throw new YaddaRepositoryBwmetaException("fromBwmeta2() error converting from yModel to Work", e);
        }
        return suprWork.getWork();
	}
	
    /**
     * Builds the URL for works and journals alike, since both are fetched by their bwmeta id.
     */
    private String buildWorkGetUrl(String bwmetaWorkId) {
		//Eg. {yaddaBaseUrl}/api/bwmeta/{bwmetaWorkId}/BWMETA2?format=raw
    	String workGetBaseUrl = yaddaBaseUrl + WORK_GET_PATH;
		return workGetBaseUrl + "/" + bwmetaWorkId + "/BWMETA2?format=raw";
	}
    
    @Override
    public void setYaddaBaseUrl(String yaddaBaseUrl) {
		this.yaddaBaseUrl = yaddaBaseUrl;
	}
	
	/**
	 * Lets a caller replace the autowired OpenSearchUtil used for every request.
	 */
	@Override
	public void setOpenSearchUtil(OpenSearchUtil openSearchUtil) {
        this.openSearchUtil = openSearchUtil;
    }

}
