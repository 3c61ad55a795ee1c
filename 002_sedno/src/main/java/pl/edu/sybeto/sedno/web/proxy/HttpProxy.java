package pl.edu.sybeto.sedno.web.proxy;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementations write the remote status, headers and body into the response. The throttling
 * decorator and the direct proxy share this contract, so one can wrap the other.
 */
public interface HttpProxy {
    /**
     * Proxy the request.<br>
     *
     * The request is forwarded to the given target URL and the target's response
     * is written back to <code>response</code>.<br>
     *
     * @param request  the http request
     * @param response the http response
     * @param targetUrl target URL the request is forwarded to
     * @throws IOException if an error occurs while proxying the request
     */
    void forwardRequest(HttpServletRequest request, HttpServletResponse response, String targetUrl) throws IOException;
}
