/*
 * Caps how many forwards run at once by wrapping another HttpProxy with a Semaphore of
 * maxConcurrent permits. Spring calls afterPropertiesSet after the setters, so maxConcurrent must
 * be set by then, and forwardRequest must not run before the semaphore exists. A caller waits up
 * to timeoutSeconds for a permit; with one it forwards and always hands the permit back, without
 * one, or when interrupted while waiting, it answers 503.
 */
package pl.edu.sybeto.sedno.web.proxy;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Throttling on {@link HttpProxy}. Implemented with a semaphore.
 */
public class ThrottlingHttpProxy implements HttpProxy, InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(ThrottlingHttpProxy.class);

    // Timeout when trying to acquire the semaphore
    private int timeoutSeconds;

    // Number of requests allowed to hit remote URL simultaneously.
    private int maxConcurrent;

    // Decorated target proxy
    private HttpProxy targetProxy;

    // Semaphore backing the throttling
    private Semaphore throttle;

    @Override
    public void afterPropertiesSet() throws Exception {
        // The permit count is fixed here; a later setMaxConcurrent call has no effect. With
        // maxConcurrent 0 every request waits out the timeout and gets 503.
        throttle = new Semaphore(maxConcurrent);
    }

    @Override
    public void forwardRequest(HttpServletRequest request, HttpServletResponse response, String targetUrl) throws IOException {
        try {
            // With maxConcurrent 2, a third concurrent request waits up to timeoutSeconds for one
            // of the two to finish; a timeout of 0 means no waiting at all.
            if (throttle.tryAcquire(timeoutSeconds, TimeUnit.SECONDS)) {
                try {
                    targetProxy.forwardRequest(request, response, targetUrl);
                } finally {
                    // Released in finally, so an IOException or runtime error from the target
                    // still returns the permit.
                    throttle.release();
                }
            } else {
                // 503 - Service Temporarily Unavailable
                logger.error("Could not acquire semaphore for " + timeoutSeconds + " seconds, exiting");
                response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Not enough resources");
            }
        } catch (InterruptedException e) {
            // Only tryAcquire throws this, so no permit is held and none is released.
            try {
                logger.debug("Thread interrupted before acquiring semaphore.");
                response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Service interrupted");
            } finally {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setTargetProxy(HttpProxy targetProxy) {
        this.targetProxy = targetProxy;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

}
