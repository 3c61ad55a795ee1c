package pl.edu.sybeto.sedno.backend.config;

import pl.edu.sybeto.sedno.spring.EnvironmentInitializer;

/**
 * Locates backend properties. 
 * 
 * We load (from the first one down):
 * 
 *  1. "sedno-backend.${sedno.instanceId}.properties" from ~/.icm (optional), 
 *  2. "sedno-backend.local.properties" from ~/.icm (optional),
 *  3. "sedno-backend.default.properties" from classpath
 * 
 */
public class ApplicationContextInitializer extends EnvironmentInitializer {

	/**
	 * Only the classpath defaults are required; both ~/.icm files may be absent and are skipped
	 * then.
	 */
	protected void initializeProperties() {
		addOptionalProperties("file:///${user.home}/.icm/sedno-backend.${sedno.instanceId}.properties");
		addOptionalProperties("file:///${user.home}/.icm/sedno-backend.local.properties");
		addProperties("classpath:sedno-backend.default.properties");
	}
}
