/*
 * On servlet context shutdown, stops the Logback LoggerContext obtained through SLF4J, which stops
 * its appenders; startup does nothing. The cast requires Logback to be the SLF4J binding.
 */
package pl.edu.sybeto.common.logback;

import ch.qos.logback.classic.LoggerContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.LoggerFactory;

/**
 * Zamyka kontekst logback po zakonczeniu aplikacji.
 */
public final class ContextClosingListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce) {
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        context.stop();
    }
}
