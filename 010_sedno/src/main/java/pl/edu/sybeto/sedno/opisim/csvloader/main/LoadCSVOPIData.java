/*
 * Follows the same steps as LoadCSVData, but with a different Spring XML file from the classpath:
 * it builds the context, looks up opiCommandLineAnalyzer, runs it on the arguments, then closes
 * the context. An Exception thrown inside the try block is reported only through the logger, not
 * on standard error.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import pl.edu.sybeto.sedno.opisim.csvloader.CommandLineAnalyzer;

public class LoadCSVOPIData {
    private static final Logger logger = LoggerFactory
            .getLogger(LoadCSVOPIData.class);
    
    public static void main(String[] args) {
        String contextFilename = "classpath:spring/applicationContextLoadCSVOPI.xml";
        logger.info("Kontekst Spring: " + contextFilename);
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                new String[] { contextFilename });
        logger.info("Kontekst zaladowany");
        try {
            CommandLineAnalyzer commandLineAnalyzer = (CommandLineAnalyzer) ctx.getBean("opiCommandLineAnalyzer");
            commandLineAnalyzer.executeCommandLine(args);
        } catch (Exception ex) {
            logger.error("Error", ex);
        }
        ctx.close();
        logger.info("Kontekst zamkniety");
    }
}
