/*
 * Starts a Spring context from a classpath XML file, fetches the bean named opiCommandLineAnalyzer
 * and hands it the raw command-line arguments. Any Exception from the bean lookup, the cast or the
 * execution is printed to standard error with its stack trace and is also logged. The context is
 * closed once the try block ends, whether or not it threw.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import pl.edu.sybeto.sedno.opisim.csvloader.CommandLineAnalyzer;

public class LoadCSVData {
    private static final Logger logger = LoggerFactory
            .getLogger(LoadCSVData.class);
    
    public static void main(String[] args) {
        String contextFilename = "classpath:spring/applicationContextLoadCSV.xml";
        logger.info("Kontekst Spring: " + contextFilename);
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                new String[] { contextFilename });
        logger.info("Kontekst zaladowany");
        try {
            // If the bean exists but is not a CommandLineAnalyzer, the ClassCastException is
            // handled by the catch below.
            CommandLineAnalyzer commandLineAnalyzer = (CommandLineAnalyzer) ctx.getBean("opiCommandLineAnalyzer");
            commandLineAnalyzer.executeCommandLine(args);
        } catch (Exception ex) {
            System.err.println("Error: " + ex.getClass().getName() + ": " + ex.getMessage() + "\n");
            ex.printStackTrace(System.err);
            logger.error("Error", ex);
        }
        ctx.close();
        logger.info("Kontekst zamkniety");
    }
}
