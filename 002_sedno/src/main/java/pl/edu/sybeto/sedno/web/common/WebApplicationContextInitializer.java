/*
 * Registers the webapp's property sources: an optional local file in the user's home directory,
 * then the required classpath defaults.
 */
package pl.edu.sybeto.sedno.web.common;

import pl.edu.sybeto.sedno.spring.EnvironmentInitializer;

class WebApplicationContextInitializer extends EnvironmentInitializer {
	protected void initializeProperties() {
		this.addOptionalProperties("file:///${user.home}/.icm/sedno-webapp.local.properties");
		this.addProperties("classpath:sedno-webapp.default.properties");
	}
}
