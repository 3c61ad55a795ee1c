/*
 * Logs how long the rest of the filter chain took for each request, a requests-per-second figure
 * averaged over a sliding ten-second window, the URI and, when an existing session holds a Spring
 * Security context with an authentication, its name. One queue of request start times is shared by
 * all requests. Each call first drops entries older than ten seconds, then adds its own, so the
 * figure includes the current request.
 */
package pl.edu.sybeto.common.web;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContext;

/**
 * <p>Służy do logowania statystyk odpowiedzi tj. czas odpowiedzi i uśrednione rps</p>  
 */

public class RequestLoggerFilter implements Filter {

	/** Elementy klasy */

	private Logger logger = LoggerFactory.getLogger(RequestLoggerFilter.class);
	
	
	/**
	 * Concurrent queue because one filter instance serves parallel requests; older timestamps sit
	 * near the head.
	 */
	private ConcurrentLinkedQueue<Long> rpsQueue;

	
	public void init(FilterConfig filterConfig) throws ServletException {
		rpsQueue = new ConcurrentLinkedQueue<>();

	}

	public void doFilter(ServletRequest req, ServletResponse response, FilterChain chain) 
            throws IOException, ServletException {
        
        long startTime = System.currentTimeMillis();
		pollRequestsOlderThanTenSecond(startTime);
		rpsQueue.add(startTime);
        
		HttpServletRequest request = (HttpServletRequest)req; 
        HttpSession session = request.getSession(false);
        // getSession(false) keeps a session from being created just for logging.
        SecurityContext sc = session != null ? (SecurityContext) session.getAttribute("SPRING_SECURITY_CONTEXT") : null;
		
		chain.doFilter(request, response); 
		
		long stopTime = System.currentTimeMillis();
		String delta = StringUtils.rightPad((stopTime - startTime)+"", 3);

		String user = "";
        if (sc != null && sc.getAuthentication() != null) {
            user = ", user: "+sc.getAuthentication().getName();
        }

	    logger.info("request processed in "+delta+" millis, rps: " + getRps() + ", URI:"+ request.getRequestURI() + user);
	}

	private void pollRequestsOlderThanTenSecond(long now) {
		Long head;
		// Stops at the first entry newer than ten seconds, relying on the head being the oldest.
		while ((head = rpsQueue.peek()) != null && ( now - head) > 10000) {
			rpsQueue.poll();
		}
	}
	
	private String getRps() {
		if (rpsQueue.size()<1) return "<0.1";
		
		// Example: 23 timestamps in the window give 2.3, rounded half-up to one decimal.
		BigDecimal d = new BigDecimal(rpsQueue.size()/10.0);
		d = d.setScale(1, RoundingMode.HALF_UP);
		return StringUtils.rightPad(d+"", 2);
	}
	
	
	
	public void destroy() {		
	}

}
