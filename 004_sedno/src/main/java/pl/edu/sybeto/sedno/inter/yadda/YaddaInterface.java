package pl.edu.sybeto.sedno.inter.yadda;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.common.opensearch.OpenSearchUtil;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Deprecated client for a yadda repository: search returns the hit count and work ids,
 * getWorkDetails fetches one work. URLs are built by plain concatenation, so the base URL takes no
 * trailing slash and the work path begins with "/".
 */
@Deprecated
public interface YaddaInterface {

    /**
     * perform search of articles in yadda repository based on given query.
     *
     * @param query the query
     * @param maxResultCount max number of results that should be returned
     * @return number of records found and their id's
     * @throws HttpTransportException
     */
    @Deprecated
    public YaddaWorkSearchResults search(String query, int maxResultCount) throws HttpTransportException;

    /**
     * fetch Work details for the given bwmeta id
     * @throws HttpTransportException
     */
    @Deprecated
    public Work getWorkDetails(String bwmetaWorkId) throws YaddaRepositoryBwmetaException, HttpTransportException;

    /**
     * requires a http prefix (e.g http://yadda.example:8080)
     * @param yaddaBaseUrl
     */
    public void setYaddaBaseUrl(String yaddaBaseUrl);

    /**
     * set {@link OpenSearchUtil}
     * @param openSearchUtil
     */
    public void setOpenSearchUtil(OpenSearchUtil openSearchUtil);

    /**
     * starts with / (eg. /api/bwmeta)
     * @param workGetPath
     */
    public void setWorkGetPath(String workGetPath);
}
