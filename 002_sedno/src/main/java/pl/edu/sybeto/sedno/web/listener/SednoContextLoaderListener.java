/*
 * Extends Spring's context loader so that, once the root context has started, two classpath
 * property files are merged into one Properties object and stored as the servlet context attribute
 * "properties".
 */
package pl.edu.sybeto.sedno.web.listener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

public class SednoContextLoaderListener extends ContextLoaderListener
{
  @Override
  public void contextInitialized(ServletContextEvent event)
  {
    super.contextInitialized(event);
    // The properties are published only after super has set up the Spring context.
    loadProperties(event);
  }

  private void loadProperties(ServletContextEvent event)
  {
    Properties properties = new Properties();
    try (InputStream defaults = getClass().getClassLoader().getResourceAsStream(
        "sedno-webapp.default.properties");
        InputStream version = getClass().getClassLoader().getResourceAsStream(
            "sedno-webapp.version.properties"))
    {
      properties.load(defaults);
      // The version file is loaded second, so a key present in both files takes the version file's
      // value.
      properties.load(version);
    } catch (IOException ex)
    {
      // Nothing to do
    }

    event.getServletContext().setAttribute("properties", properties);
  }
}
