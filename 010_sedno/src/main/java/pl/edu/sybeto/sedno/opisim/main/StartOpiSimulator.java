package pl.edu.sybeto.sedno.opisim.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts the OPI simulator: the Spring context publishes OpiService and LoginSoap with CXF at the
 * addresses set in opimock.properties, and the services run until the process is stopped.
 */
public class StartOpiSimulator {
    private static final Logger logger = LoggerFactory.getLogger(StartOpiSimulator.class);

    public static void main(String[] args) throws InterruptedException {
        String contextFilename = "classpath:spring/applicationContextOpiSim.xml";
        logger.info("Kontekst Spring: " + contextFilename);
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                new String[] { contextFilename });
        ctx.registerShutdownHook();
        logger.info("Kontekst zaladowany, symulator OPI dziala");
        Thread.currentThread().join();
    }
}
