/*
 * Runs OpenSearch queries over HTTP and turns the answer into OpenSearchResults. search builds the
 * query URL, always asking for the xml format, fetches it with simpleHttpGet, which parses the
 * body with a JDOM reader, and wraps the document. simpleHttpGet is generic: the InputStreamReader
 * passed in decides what the body becomes, and every failure surfaces as HttpTransportException.
 */
package pl.edu.sybeto.common.opensearch;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.aop.BeanStats;

public class OpenSearchUtil {

    private static Logger logger = LoggerFactory.getLogger(OpenSearchUtil.class);

    public static final String UTF_8 = "UTF-8";

    public OpenSearchResults search(String baseUrl, String searchTerms, int maxResults, String requestedFields,
            int timeout) throws HttpTransportException {
        String openSearchQueryUrl = buildOpenSearchUrl(baseUrl, searchTerms, maxResults, requestedFields, OutputFormat.xml);

        Document response = simpleHttpGet(openSearchQueryUrl, timeout, new InputStreamJDomReader());

        OpenSearchResults result = new OpenSearchResults(response);
        logger.debug("got search result items: " + result.getItemsCount() + " of " + result.getTotalResults());

        return result;
    }

    public <V> V simpleHttpGet(String url, int timeout, InputStreamReader<V> streamReader) throws HttpTransportException {
        logger.info("querying " + url);
        Date start = new Date();
        // A new client is created for each call, so no connection state is shared between
        // requests; setSoTimeout bounds each socket read in milliseconds, not the whole exchange.
        HttpClient client = new HttpClient();
        client.getParams().setSoTimeout(timeout);
        GetMethod method = new GetMethod(url);
        try {
            int statusCode = client.executeMethod(method);
            if (statusCode != HttpStatus.SC_OK) {
                // This exception is not an IOException, so it passes the catch clauses below,
                // while finally still releases the connection.
                throw new HttpTransportException(method.getStatusLine() + " while querying " + url);
            }
            InputStream in = method.getResponseBodyAsStream();
            // The body must be consumed here, before finally releases the connection and the
            // stream with it.
            V response = streamReader.read(in);
            Date stop = new Date();
            String length = "";
            // Only String results report a size; for a JDOM document the length part stays empty.
            if (response instanceof String) {
                length = "length: " + ((String) response).length() + "B";
            }
            logger.info("response received in " + BeanStats.formatMillisPretty(stop.getTime() - start.getTime(), 0) + " " + length);
            return response;
        } catch (HttpException e) {
            // a fatal protocol violation
            throw new HttpTransportException("Fatal protocol violation: " + e.getMessage(), e);
        } catch (SocketTimeoutException e) {
            // This clause sits before the IOException one because SocketTimeoutException is a
            // subclass; it adds the configured timeout to the message.
            throw new HttpTransportException("SocketTimeoutExceptionn: " + e.getMessage() + ", response doesn't completed in expected " + timeout
                    + " millis", e);
        } catch (IOException e) {
            // a fatal transport error
            throw new HttpTransportException("Fatal transport error: " + e.getMessage(), e);
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
    }

    /*
     * Service
     */

    /**
     * build OpenSearch url
     * 
     * @param baseUrl
     *            - service url
     * @param query
     *            - query, URL-encoded as UTF-8
     * @param maxResults
     *            - count param
     * @param requestedFields
     *            - return fields, see opensearch docs, URL-encoded as UTF-8
     * @param format
     *            - output, rss or xml
     * @return url
     */
    private static String buildOpenSearchUrl(String baseUrl, String query, int maxResults, String requestedFields, OutputFormat format) {
        // Both checks throw IllegalStateException rather than building a URL without a base or a
        // query.
        Preconditions.checkState(baseUrl != null, "base url is null");
        Preconditions.checkState(StringUtils.isNotBlank(query), "query String is blank");
        try {
            String formatArg = "";
            if (format != null) {
                // Uses the constant name, so xml sends format=xml although the response root is
                // named response.
                formatArg = "&format=" + format.name();
            }
            String requestedFieldsArg = "";
            if (requestedFields != null) {
                requestedFieldsArg = "&rf=" + URLEncoder.encode(requestedFields, UTF_8);
            }
            String queryArg = URLEncoder.encode(query, UTF_8);
            // With base B, query "a b", count 10, no fields and format xml this gives
            // B?q=a+b&count=10&format=xml, since URLEncoder writes spaces as +.
            return baseUrl + "?q=" + queryArg + "&count=" + maxResults + requestedFieldsArg + formatArg;
        } catch (UnsupportedEncodingException e) {
            // should not happen ever!
            throw new RuntimeException(e);
        }
    }

}
