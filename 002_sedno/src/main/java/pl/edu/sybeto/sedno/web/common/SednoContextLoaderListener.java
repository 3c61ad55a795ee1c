/*
 * Starts the Spring web application context, then merges two classpath property files into one
 * Properties object and publishes it as the servlet context attribute "properties" for the rest of
 * the web application.
 */
package pl.edu.sybeto.sedno.web.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class SednoContextLoaderListener extends ContextLoaderListener {
    
    @Override
    public void contextInitialized(ServletContextEvent event) {
                
        // The Spring context is started before the properties are read and published.
        super.contextInitialized(event);
                
        loadProperties(event);
    }
    
    private void loadProperties(ServletContextEvent event) {
        Properties properties = new Properties();
        // Try-with-resources closes both streams when loading ends, even after an IOException.
        try (InputStream defaults = this.getClass().getClassLoader().getResourceAsStream("sedno-webapp.default.properties");
                InputStream version = this.getClass().getClassLoader().getResourceAsStream("sedno-webapp.version.properties")) {
            properties.load(defaults);
            // Loaded second, so any key present in both files takes the version file's value.
            properties.load(version);
        } catch (IOException ex){
            // nothing to do
        }
        // Set even after an IOException, in which case only the keys read so far are present.
        event.getServletContext().setAttribute("properties", properties);
    }
    
}
