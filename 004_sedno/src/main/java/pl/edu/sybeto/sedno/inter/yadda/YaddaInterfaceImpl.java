/*
 * Searches a remote repository and fetches single works from it over HTTP. search joins the base
 * URL with a fixed search path, cleans the query and passes both to openSearchUtil with a 4-second
 * timeout, then wraps the results. getWorkDetails builds the get URL from the base URL,
 * workGetPath and the id, downloads the document as a string, unescapes it if needed, parses it,
 * converts it through the injected converter and tags the resulting Work with the id. Both calls
 * need setYaddaBaseUrl first, or the URLs begin with "null".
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
import pl.edu.sybeto.sedno.exception.ImportException;
import pl.edu.sybeto.sedno.importer.api.WorkConverter;
import pl.edu.sybeto.sedno.importer.file.BWMetaUtil;
import pl.edu.sybeto.sedno.importer.model.BWMetaWork;
import pl.edu.sybeto.sedno.importer.model.SuperWork;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;

@Deprecated
public class YaddaInterfaceImpl implements YaddaInterface {
    /** Logger */
    private static Logger logger = LoggerFactory.getLogger(YaddaInterfaceImpl.class);

    /**
     * Used as the timeout for both the search and the single-work download.
     */
    private final static int TIMEOUT_IN_MILLIS = 4 * 1000;

    private String yaddaBaseUrl = null;
    /**
     * Not final, but no setter changes it, so every search uses this path.
     */
    private String OPEN_SEARCH_PATH = "/api/search";
    private String workGetPath = "/api/bwmeta";
    /**
     * Injected only by annotation, with no setter, so an instance built outside Spring fails when
     * getWorkDetails reaches the conversion.
     */
    @Autowired
    private WorkConverter<BWMetaWork> bwmetaWorkConverter;
    @Autowired
    private OpenSearchUtil openSearchUtil;


    /** see API */
    @Override
    @Deprecated
    public YaddaWorkSearchResults search(String query, int maxResults) throws HttpTransportException {

        String openSearchBaseUrl = this.yaddaBaseUrl + OPEN_SEARCH_PATH;
        String queryClean = ArticleQuery.removeSpecialCharacters(query);
        OpenSearchResults result = this.openSearchUtil.search(openSearchBaseUrl, queryClean, maxResults, null, TIMEOUT_IN_MILLIS);
        return new YaddaWorkSearchResults(result);
    }

    /** see API */
    @Override
    @Deprecated
    public Work getWorkDetails(String bwmetaWorkId) throws YaddaRepositoryBwmetaException, HttpTransportException {

        String workGetUrl = buildWorkGetUrl(bwmetaWorkId);
        // The whole response body is read into one string before any parsing.
        String bwmeta2XmlRawFormat = openSearchUtil.simpleHttpGet(workGetUrl, TIMEOUT_IN_MILLIS, new InputStreamStringReader());
        // Trimmed first so leading whitespace cannot hide the "&lt;" test below.
        bwmeta2XmlRawFormat = bwmeta2XmlRawFormat.trim();

        // the raw format may come with the xml html-escaped
        String bwmeta2Xml = bwmeta2XmlRawFormat;
        // Only a leading "&lt;" triggers unescaping, so "&lt;a&gt;" becomes "<a>", while text
        // already starting with "<" is parsed unchanged.
        if(bwmeta2Xml.startsWith("&lt;")){
            bwmeta2Xml = StringEscapeUtils.unescapeHtml(bwmeta2XmlRawFormat);
        }

        Work yWork = fromBwmeta2(bwmeta2Xml);

        // The id is trimmed here, but the URL in buildWorkGetUrl used the untrimmed value.
        yWork.addIdentifier(WorkIdentifierType.BWMETA_ID, bwmetaWorkId.trim());
        return yWork;
    }

    /**
     * convenience method for converting to Work through SuperWork.
     * @throws YaddaRepositoryBwmetaException
     */
    private Work fromBwmeta2(String bwmetaXml) throws YaddaRepositoryBwmetaException {
        YElement yWork = null;
        try {
            yWork = BWMetaUtil.fromBwmeta2(bwmetaXml);
        } catch (TransformationException e) {
            // Parse failures and conversion failures both surface as
            // YaddaRepositoryBwmetaException, keeping the cause.
            throw new YaddaRepositoryBwmetaException("bwmeta transformation error", e);
        }

        BWMetaWork bwMetaWork = new BWMetaWork(yWork);

        SuperWork suprWork = null;
        try {
            suprWork = bwmetaWorkConverter.convert(bwMetaWork, StandardSourceSystem.YADDA.getItem());
        } catch (ImportException e) {
            throw new YaddaRepositoryBwmetaException("fromBwmeta2() error converting from yModel to Work", e);
        }

        // Only the Work part of the SuperWork is returned; anything else it holds is dropped.
        return suprWork.getWork();
    }

    private String buildWorkGetUrl(String bwmetaWorkId){
        String workGetBaseUrl = this.yaddaBaseUrl + workGetPath;

        return workGetBaseUrl + "/" + bwmetaWorkId
                + "/BWMETA2?format=raw"; // sth like this: http://yadda.example:8080/api/bwmeta/..BWMETA2?format=raw
    }

    /** {@inheritDoc} */
    @Override
    public void setYaddaBaseUrl(String yaddaBaseUrl) {
        this.yaddaBaseUrl = yaddaBaseUrl;
    }

    /** {@inheritDoc} */
    @Override
    public void setOpenSearchUtil(OpenSearchUtil openSearchUtil) {
        this.openSearchUtil = openSearchUtil;

    }

    /** {@inheritDoc} */
    @Override
    public void setWorkGetPath(String workGetPath) {
        // No separator is added between the base URL and this path, so the value must begin with
        // "/".
        this.workGetPath = workGetPath;
    }

}
