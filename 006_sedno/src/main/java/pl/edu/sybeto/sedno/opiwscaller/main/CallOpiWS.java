/*
 * Starts a Spring context from an XML file on the classpath, fetches the opiCommandLineAnalyzer
 * bean, hands it the program arguments and then closes the context.
 */
package pl.edu.sybeto.sedno.opiwscaller.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Klient usługi SOAP.
 */
public class CallOpiWS {

	private static final Logger logger = LoggerFactory.getLogger(CallOpiWS.class);
			
	public static void main(String[] args) throws Exception {
		String contextFilename = "classpath:spring/applicationContext-CallWS.xml";
		logger.info("Kontekst Spring: " + contextFilename);
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(contextFilename);
		logger.info("Kontekst zaladowany");
    	Thread.sleep(500);
    	
        // An exception from the command is logged, not rethrown, so the context is closed either
        // way; a failure while loading the context escapes main.
        try {
            // wywołanie
        	CommandLineAnalyzer commandLineAnalyzer = (CommandLineAnalyzer) ctx.getBean("opiCommandLineAnalyzer");
            commandLineAnalyzer.executeCommandLine(args);
        } catch (Exception ex) {
            logger.error("Error", ex);
        }
        
        ctx.close();
		logger.info("Kontekst zamkniety");
    }
    
}
