package pl.edu.sybeto.sedno.spring;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContextException;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * Base class for situations when we want to read extra properties from property source files. It appends the spring
 * environment with {@link ResourcePropertySource}.
 * 
 */
public abstract class EnvironmentInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {
	private static final Logger log = LoggerFactory.getLogger(EnvironmentInitializer.class);

	private ConfigurableEnvironment env;

	/** Initialisation of the property sources. */
	public void initialize(ConfigurableApplicationContext context) {
		// Set before initializeProperties runs, because addLast reads it; the add helpers only
		// work during initialize.
		this.env = context.getEnvironment();

		initializeProperties();
	}

	/**
	 * Initializes properties used by the application.
	 * 
	 * If you (really) want spring to perform resolution magic, use addProperties or addOptionalProperties.
	 * 
	 * If you want to perform ordinary java properties handling, you can use env directly, for example:
	 * 
	 * <pre>
	 * Properties properties = new Properties();
	 * properties.load(new FileInputStream(&quot;c:\\test-sys.properties&quot;));
	 * env.getPropertySources().addLast(new PropertiesPropertySource(&quot;SYS_PROPS&quot;, properties));
	 * </pre>
	 */
	protected abstract void initializeProperties();

	/**
	 * A missing required file stops context startup. Other read errors already arrive from addLast
	 * as ApplicationContextException.
	 */
	protected void addProperties(String location) throws ApplicationContextException {
		try {
			addLast(location);
		} catch (FileNotFoundException e) {
			throw new ApplicationContextException("Required properties source missing: " + location, e);
		}
	}

	/**
	 * Only a missing file is tolerated here. Other read failures still propagate as
	 * ApplicationContextException.
	 */
	protected void addOptionalProperties(String location) {
		try {
			addLast(location);
		} catch (FileNotFoundException e) {
			log.debug("Optional properties source missing: {}", e.getMessage());
		}
	}

	/**
	 * Reads properties from the specified location and adds them to the properties used by spring. Location can be a
	 * filesystem path (relative to working directory or absolute) or a classpath resource ("classpath:" prefix).
	 * Placeholders using placeholders from the already declared property sources will be resolved.
	 */
	private void addLast(String location) throws FileNotFoundException {
		try {
			// Placeholders in the location resolve against sources already added, so call order
			// matters. For example, "${dir}/app.properties" needs dir defined earlier. addLast
			// gives each new source the lowest precedence, so earlier sources win on duplicate
			// keys.
			env.getPropertySources().addLast(new ResourcePropertySource(env.resolvePlaceholders(location)));
		} catch (FileNotFoundException e) {
			// do not append the exception with another message
			throw e;
		} catch (IOException e) {
			throw new ApplicationContextException("Could not read properties source " + location, e);
		}
	}

}
