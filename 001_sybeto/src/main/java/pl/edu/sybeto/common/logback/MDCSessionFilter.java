/*
 * Puts the id of an existing HTTP session into the SLF4J MDC under req.session for the duration of
 * each request, so that log lines written during it can carry that id.
 */
package pl.edu.sybeto.common.logback;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.MDC;

public final class MDCSessionFilter implements Filter {
    private static final String SESSION_MDC_KEY = "req.session";

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        // getSession(false) never creates a session; without one, the key is simply not set.
        HttpSession session = ((HttpServletRequest)request).getSession(false);
        if (session != null) {
            MDC.put(SESSION_MDC_KEY, session.getId());
        }
        try {
            chain.doFilter(request, response);
        }
        finally {
            // Removed in finally, so the id does not stay on the thread after the request, even
            // when the chain throws.
            MDC.remove(SESSION_MDC_KEY);
        }
    }

    public void init(FilterConfig filterConfig) {
    }

    public void destroy() {
    }
}
