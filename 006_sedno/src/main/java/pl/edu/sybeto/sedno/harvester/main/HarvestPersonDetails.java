/*
 * Entry point that loads a Spring context from the classpath and fetches the
 * "identifiers.processor" bean. It runs that bean on the file named by the first argument, then
 * closes the context.
 */
package pl.edu.sybeto.sedno.harvester.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import pl.edu.sybeto.common.file.FileProcessor;

public class HarvestPersonDetails {
	private final static Logger logger = LoggerFactory.getLogger(HarvestPersonDetails.class);
	
	public static void main(String[] args) {
		String contextFilename = "classpath:spring/applicationContext-Harvest2.xml";
		logger.info("Kontekst Spring: " + contextFilename);
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(contextFilename);
		logger.info("Kontekst zaladowany");
		
		try {
			FileProcessor fileProcessor = (FileProcessor) ctx.getBean("identifiers.processor");
			// A missing argument or any processing exception is only logged, and the context is
			// still closed afterwards.
			fileProcessor.processFile(args[0]);
		} catch (Exception e) {
			logger.error("Error", e);
		}
		
		ctx.close();
		logger.info("Kontekst zamkniety");
	}

}
