/*
 * Routes java.util.logging output into SLF4J by installing the bridge handler once, when Spring
 * finishes setting up this bean.
 */
package pl.edu.sybeto.sedno.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.springframework.beans.factory.InitializingBean;


/**
 * This class allows forwarding logging using <i>java.util.logging</i> into <a href="http://slf4j.org">SLF4J</a>.
 */
public class JULInitializer implements InitializingBean {
	
	private Logger logger = LoggerFactory.getLogger(JULInitializer.class);
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Double-checked test: the outer check skips locking once installed, and the inner one,
		// under the class lock, stops two beans from installing the handler twice.
		if (!SLF4JBridgeHandler.isInstalled()) {
			synchronized (SLF4JBridgeHandler.class) {
				if (!SLF4JBridgeHandler.isInstalled()) {
					logger.debug("About to call SLF4JBridgeHandler.install() "
							+ "(java.util.logging redirection to slf4j)...");
					SLF4JBridgeHandler.install();
					logger.debug("Call to SLF4JBridgeHandler.install() finished OK");
				}				
			}
		}
	}

}
