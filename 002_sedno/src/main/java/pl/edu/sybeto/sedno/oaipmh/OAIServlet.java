/*
 * Builds the OAI-PMH handler's configuration before the handler starts. It loads oaipmh.properties
 * from the classpath. When the Spring root context's environment defines the webapp base URL, it
 * overrides the handler's base URL with that value plus the OAI-PMH mapping. It then stores the
 * properties as a servlet context attribute and only afterwards calls the superclass init.
 */
package pl.edu.sybeto.sedno.oaipmh;

import ORG.oclc.oai.server.OAIHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * OAI-PMH servlet.
 * Runs in the same servlet context as PBN webapp.
 * 
 */
public class OAIServlet extends OAIHandler {
	private static final String WEBAPP_BASEURL_PROP = "webappBaseURL";
	private static final String OAIPMH_BASEURL_PROP = "OAIHandler.baseURL";
	private static final String OAIPMH_MAPPING = "/OAI-PMH";
	
	/** Date-time formatter for UTC. */
	static final DateTimeFormatter UTCdatetime = ISODateTimeFormat.dateTimeNoMillis().withZone(DateTimeZone.UTC);
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		ServletContext servletContext = config.getServletContext();
		// The Spring root context is read from the servlet context it shares with the webapp.
		ApplicationContext ctx = (ApplicationContext) servletContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		
		Properties props = new Properties();
		try {
			InputStream in = this.getClass().getResourceAsStream("/oaipmh.properties");
			try {
				props.load(in);
			} finally {
				// The null check keeps close from being called on a resource that was not found.
				if (in != null) {
					in.close();
				}
			}
			
			// When the property is unset, the base URL from oaipmh.properties is kept.
			String baseurl = ctx.getEnvironment().getProperty(WEBAPP_BASEURL_PROP);
			if (baseurl != null) {
				// Trailing slashes are stripped before the mapping is appended, so a base ending
				// in "/pbn//" becomes ".../pbn/OAI-PMH". Building a URI checks the syntax and
				// throws URISyntaxException on a malformed value.
				props.setProperty(OAIPMH_BASEURL_PROP, new URI(baseurl.replaceAll("/+$", "") + OAIPMH_MAPPING).toString());
			}
		} catch (IOException e) {
			// A read failure or a bad URL both abort servlet initialisation with the same message.
			throw new ServletException("Cannot configure OAI-PMH", e);
		} catch (URISyntaxException e) {
			throw new ServletException("Cannot configure OAI-PMH", e);
		}

		//Inject shared objects using ServletContext attributes
        servletContext.setAttribute(PROPERTIES_SERVLET_CONTEXT_ATTRIBUTE, props);
		
        // Called last, so the properties attribute is already set when the handler initialises.
        super.init(config);
	}
}
