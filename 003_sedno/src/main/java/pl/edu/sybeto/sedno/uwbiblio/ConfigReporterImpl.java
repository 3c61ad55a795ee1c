/*
 * Logs the database URL, batch sizes and output directory at debug level. The values arrive only
 * through the setters, so a field that was never set is logged as null or 0.
 */
package pl.edu.sybeto.sedno.uwbiblio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigReporterImpl implements ConfigReporter {

	private Logger logger = LoggerFactory.getLogger(ConfigReporterImpl.class); 
	
	private String jdbcUrl;
	private int pubsPerXml;
	private int xmlsPerZip;
	private String zipDirPath;
	
	@Override
	public void displayConfig() {
		// Output appears only when debug logging is enabled for this class. String concatenation
		// prints an unset string as null.
		logger.debug("Database URL: " + jdbcUrl + ", pubsPerXml: " + pubsPerXml + ", xmlsPerZip: " + xmlsPerZip + ", zipDirPath: " + zipDirPath);
		
	}


	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}


	public void setPubsPerXml(int pubsPerXml) {
		this.pubsPerXml = pubsPerXml;
	}


	public void setXmlsPerZip(int xmlsPerZip) {
		this.xmlsPerZip = xmlsPerZip;
	}


	public void setZipDirPath(String zipDirPath) {
		this.zipDirPath = zipDirPath;
	}

}
