/*
 * Forwards a GET or POST to one fixed host and port through HttpURLConnection and streams the
 * answer back to the servlet response. handleConnection builds the URL and copies the client's
 * request headers, leaving out hop-by-hop headers and those named in the Connection header. It
 * adds Via and, when needed, X-Forwarded-For, and sends a body only when a Content-Type header is
 * present. It then copies status, headers and body back in that order. ioCopy moves the bytes in
 * both directions and logs byte counts and MD5 digests of what was read and written. The header
 * set is filled in the constructor and only read afterwards.
 */
package pl.edu.sybeto.sedno.web.proxy;

import com.google.common.io.CountingInputStream;
import com.google.common.io.CountingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.io.MessageDigestingInputStream;
import pl.edu.sybeto.common.io.MessageDigestingOutputStream;
import pl.edu.sybeto.sedno.common.util.MessageDigestComputer;
import pl.edu.sybeto.sedno.common.util.MessageDigestComputerMD5;

/**
 * A proxy to perform HTTP requests. The proxy forwards HTTP requests from a
 * client  to the remote server.
 */
public class HttpProxyImpl implements HttpProxy {

    private static final Logger logger = LoggerFactory.getLogger(HttpProxyImpl.class);

    /**
     * Names (lower case) of the http headers that are not forwarded
     * (hop-by-hop and proxy headers)
     */
    private Set<String> DONT_PROXY_HEADERS = new HashSet<String>();

    /**
     * Joined with the port and target path in computeURL; must be set before the first request.
     */
    private String targetServerName;

    /**
     * Left unset, the int defaults to 0 and the URL carries ":0".
     */
    private int targetServerPort;

    /**
     * All names are lower case because both directions look up the lower-cased header name.
     */
    public HttpProxyImpl() {
        DONT_PROXY_HEADERS.add("proxy-connection");
        DONT_PROXY_HEADERS.add("connection");
        DONT_PROXY_HEADERS.add("keep-alive");
        DONT_PROXY_HEADERS.add("transfer-encoding");
        DONT_PROXY_HEADERS.add("te");
        DONT_PROXY_HEADERS.add("trailer");
        DONT_PROXY_HEADERS.add("proxy-authorization");
        DONT_PROXY_HEADERS.add("proxy-authenticate");
        DONT_PROXY_HEADERS.add("upgrade");
    }

    @Override
    public void forwardRequest(HttpServletRequest request, HttpServletResponse response, String targetUrl) throws IOException {
        String requestMethod = request.getMethod();
        // The check ignores case; any other method, such as PUT, throws IllegalArgumentException
        // before a connection is opened.
        if (!"GET".equalsIgnoreCase(requestMethod) && !"POST".equalsIgnoreCase(requestMethod)) {
            throw new IllegalArgumentException("Request method " + requestMethod + " not supported");
        }
        logger.debug("Request method: " + requestMethod + ", forwarding...");
        handleConnection(request, response, targetUrl);

        logger.debug("Request processed OK");
    }

    private void handleConnection(HttpServletRequest request, HttpServletResponse response, String targetUrl)
            throws IOException {

        URL url = computeURL(targetUrl);

        // hook to the server
        HttpURLConnection connection = createHttpUrlConnection(url, request.getMethod());

        // Get connection header
        String requestConnectionHeader = request.getHeader("Connection");
        // The Connection value is lower-cased; exactly "keep-alive" or "close" is dropped, while
        // any other value, e.g. "upgrade, x-foo", later makes every header whose lower-case name
        // occurs inside it, such as X-Foo, be skipped.
        if (requestConnectionHeader != null) {
            logger.debug("Connection header detected: " + requestConnectionHeader);
            requestConnectionHeader = requestConnectionHeader.toLowerCase();
            if (requestConnectionHeader.equals("keep-alive")
                    || requestConnectionHeader.equals("close")) {
                requestConnectionHeader = null;
                logger.debug("Setting connection header to null");
            }
        }

        /* copy request headers (except blacklisted ones) */
        boolean xForwardedFor = false;
        // Only a Content-Type header marks a body, so a POST without one sends no body upstream.
        boolean hasContent = false;
        Enumeration<String> requestHeaderNames = request.getHeaderNames();
        while (requestHeaderNames.hasMoreElements()) {
            String headerName = requestHeaderNames.nextElement();
            String lowerCaseHeaderName = headerName.toLowerCase();
            if (DONT_PROXY_HEADERS.contains(lowerCaseHeaderName)) {
                logger.debug("Skipping header " + headerName + " (blacklisted)");
                continue;
            }
            if (requestConnectionHeader != null
                    && requestConnectionHeader.indexOf(lowerCaseHeaderName) >= 0) {
                logger.debug("Skipping header " + headerName + " (found in request connection header)");
                continue;
            }
            if ("content-type".equals(lowerCaseHeaderName)) {
                hasContent = true;
            }

            Enumeration<String> headerValues = request.getHeaders(headerName);
            while (headerValues.hasMoreElements()) {
                String headerValue = headerValues.nextElement();
                // Null values are skipped, and each remaining value is added separately, so
                // repeated headers stay repeated.
                if (headerValue != null) {
                    // values are not logged, they may carry credentials or session cookies
                    logger.debug("Adding request property: " + headerName);
                    connection.addRequestProperty(headerName, headerValue);
                    // Set once any X-Forwarded-For value is copied, so an existing chain from the
                    // client is kept and the remote address is not added a second time.
                    xForwardedFor |= "X-Forwarded-For".equalsIgnoreCase(headerName);
                }
            }
        }

        logger.debug("xForwardedFor: " + xForwardedFor);
        logger.debug("hasContect: " + hasContent);

        // Indicate this proxy in the Via header
        connection.setRequestProperty("Via", "Sedno-webapp");

        if (!xForwardedFor) {
            connection.addRequestProperty("X-Forwarded-For", request.getRemoteAddr());
        }

        // Set caching headers
        String cacheControl = request.getHeader("Cache-Control");
        // Substring tests, so "max-age=0, no-cache" also turns off caches on the connection.
        if (cacheControl != null && ((cacheControl.indexOf("no-cache") >= 0) || (cacheControl.indexOf("no-store") >= 0))) {
            connection.setUseCaches(false);
        }

        // instructs the URL connection to allow input
        connection.setDoInput(true);

        // grab input stream from the client request, to be used by POST
        InputStream requestInputStream = request.getInputStream();

        // setDoOutput must come before getOutputStream; the whole client body is copied before
        // connect is called.
        if (hasContent) {
            connection.setDoOutput(true);
            ioCopy(requestInputStream, connection.getOutputStream(), "requestInputStream", "connection.outputStream");
        }

        logger.debug("Calling connection.connect()...");
        // If the body was already written, the connection is already open and this call has no
        // further effect.
        connection.connect();
        logger.debug("Call to connection.connect() finished");

        // set up the response
        setResponseStatus(response, connection);

        // stream back the data
        InputStream proxyInputStream = connection.getErrorStream();
        // The error stream is non-null only for an error status with a body; otherwise the normal
        // stream is used, and if that throws, the error stream is tried again and may still be
        // null, in which case no body is copied.
        if (proxyInputStream == null) {
            try {
                proxyInputStream = connection.getInputStream();
            } catch (Exception e) {
                logger.error("Error while getting connection input stream, will use error stream", e);
                proxyInputStream = connection.getErrorStream();
            }
        }

        // stream back headers
        setResponseHeaders(response, connection);

        if (proxyInputStream != null) {
            boolean copied = false;
            // Disconnect only when the copy failed; after a full copy, closing the stream alone
            // lets HttpURLConnection keep the socket for reuse.
            try {
                ioCopy(proxyInputStream, response.getOutputStream(), "proxyInputStream", "response.outputStream");
                copied = true;
            } finally {
                try {
                    proxyInputStream.close();
                } finally {
                    if (!copied) {
                        connection.disconnect();
                    }
                }
            }
        }
    }

    private URL computeURL(String targetUrl) throws MalformedURLException {
        // final URL to hook into; it is compounded of the
        // server name:port + target URL.
        String sUrl = "http://" + targetServerName + ":" + targetServerPort + targetUrl;
        logger.debug("Target URL computed: " + sUrl);
        return new URL(sUrl);
    }

    private void setResponseStatus(HttpServletResponse response, HttpURLConnection connection) throws IOException {
        // Reading the status makes the connection read the response headers, so network failures
        // upstream surface here as IOException.
        int code = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        response.setStatus(code, responseMessage);
        logger.debug("Response code set to " + code + " and response message to " + responseMessage);
    }

    private HttpURLConnection createHttpUrlConnection(URL url, String requestMethod) throws IOException {
        // The connect timeout is 10000 ms, i.e. 10 seconds; no read timeout is set.
        URLConnection connection = url.openConnection();

        // FIXME configure properly
        connection.setConnectTimeout(10000);
        connection.setAllowUserInteraction(false);

        if (connection instanceof HttpURLConnection) {
            logger.debug("Connection is an HttpURLConnection");
            HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
            // The method string is the client's own; forwardRequest has already limited it to GET
            // or POST.
            httpUrlConnection.setRequestMethod(requestMethod);

            // do not insist in following 30x redirects
            httpUrlConnection.setInstanceFollowRedirects(false);

            // Redirects are not followed, so a 30x status and its Location header reach the client
            // unchanged.
            return httpUrlConnection;
        } else {
            throw new RuntimeException("HttpURLConnection expected");
        }
    }

    /**
     * Runs after the status is set and before the body is written, since headers must precede the
     * body on the servlet response.
     */
    private void setResponseHeaders(HttpServletResponse response, URLConnection connection) {

        // Clear the Date and Server headers set by the container
        response.setHeader("Date", null);
        response.setHeader("Server", null);

        String headerName = null;
        String headerValue = null;
        int headerIdx = 0;
        // For HttpURLConnection, index 0 has a null key and the status line as value; the
        // null-name test skips it, and the loop ends at the first index where both key and value
        // are null.
        headerName = connection.getHeaderFieldKey(headerIdx);
        headerValue = connection.getHeaderField(headerIdx);

        while ((headerName != null) || (headerValue != null)) {
            String lowerCaseHeaderName = headerName != null ? headerName.toLowerCase() : null;
            // Hop-by-hop headers such as Transfer-Encoding are dropped, leaving message framing to
            // the servlet container.
            if (headerName != null && headerValue != null && !DONT_PROXY_HEADERS.contains(lowerCaseHeaderName)) {
                logger.debug("Adding response header: " + headerName + " = " + headerValue);
                response.addHeader(headerName, headerValue);
            }
            headerIdx++;
            headerName = connection.getHeaderFieldKey(headerIdx);
            headerValue = connection.getHeaderField(headerIdx);
        }

        // Added after the copy, so a Via from upstream is kept and this hop follows it.
        response.addHeader("Via", "Sedno-webapp"); // indicate us on the response chain

        logger.debug("Adding response header: Via = Sedno-webapp");
    }

    /**
     * Neither stream is flushed or closed here; callers own them. Each read fills at most 16384
     * bytes and only that many are written, e.g. 40000 bytes may arrive as 16384, 16384 and 7232.
     */
    private void ioCopy(InputStream from, OutputStream to, String fromName, String toName) throws IOException {
        logger.debug("Copying data from " + fromName + " to " + toName + "...");
        byte[] buffer = new byte[16384];

        MessageDigestComputer messageDigestComputerIn = new MessageDigestComputerMD5();
        InputStream messageHashInputStream = new MessageDigestingInputStream(from, messageDigestComputerIn);

        MessageDigestComputer messageDigestComputerOut = new MessageDigestComputerMD5();
        OutputStream messageHashOutputStream = new MessageDigestingOutputStream(to, messageDigestComputerOut);

        // Counting wraps digesting on both sides, so each count and digest covers exactly the
        // bytes that passed through.
        CountingInputStream countingInputStream = new CountingInputStream(messageHashInputStream);
        CountingOutputStream countingOutputStream = new CountingOutputStream(messageHashOutputStream);

        int bytesRead;
        do {
            bytesRead = countingInputStream.read(buffer);
            if (bytesRead != -1) {
                countingOutputStream.write(buffer, 0, bytesRead);
            }
        } while (bytesRead != -1);

        // Matching counts and digests on the two sides show the copy passed every byte through
        // unchanged.
        logger.debug("Copying data from " + fromName + " to " + toName + " finished, "
                + countingInputStream.getCount() + " bytes read, MD5 read: " + messageDigestComputerIn.getStringDigest() + ", "
                + countingOutputStream.getCount() + " bytes written, MD5 written: " + messageDigestComputerOut.getStringDigest());
    }

    public void setTargetServerName(String targetServerName) {
        this.targetServerName = targetServerName;
    }

    public void setTargetServerPort(int targetServerPort) {
        this.targetServerPort = targetServerPort;
    }
}
