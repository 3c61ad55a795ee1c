/*
 * Command-line entry point. It loads the Spring context from the classpath bean file and logs the
 * configuration through the configReporter bean. It then runs the uwbiblioExporter bean with the
 * settings that the context injected.
 */
package pl.edu.sybeto.sedno.uwbiblio;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Export {

	private static ApplicationContext context;
	 	
	public static void main(String[] args) {
		
		context = new ClassPathXmlApplicationContext("uwbiblio-exporter.beans.xml");
		
		ConfigReporter configReporter = (ConfigReporter)context.getBean("configReporter");
		configReporter.displayConfig();
		
		Exporter exporter = (Exporter)context.getBean("uwbiblioExporter");
		exporter.exportPublications();
	}

}
