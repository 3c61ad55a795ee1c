/*
 * Runs the project's initial data load from one resources directory: dictionaries first, then
 * journals, then institutions. The three ImportResults are merged into one report. Each import
 * method validates resourcesDir before building its path, so the methods can also be called one at
 * a time. The journal and institution steps use CsvImporter, and each reads the file named by that
 * importer's default file name inside resourcesDir.
 */
package pl.edu.sybeto.sedno.tools;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.tools.dictimport.AllDictImporter;

/**
 * Narzedzie do glownego importu danych do projektu.
 * 
 * 
 */
public class DataBootstrap {

	private static final Logger logger = LoggerFactory.getLogger(DataBootstrap.class);

	/** wskazanie domyslni, aby wymusic jej zmiane w sedno-backend.local.properties */
	private static final String UNDEFINED_DIR = "DEFINE_ME";

	/** sciezka do katalogu z plikami bootstrapowymi */
	private String resourcesDir;

	@Autowired
	private AllDictImporter allDictImporter;

	@Autowired
	private CsvImporter journalImporter;
	
	@Autowired
	private CsvImporter opiInstImporter;

	/**
	 * Returns the imported count summed over every unit, while per-unit error counts appear only
	 * in the printed report. An exception from any step stops the remaining steps.
	 */
	public int runAllImports() {
		checkResourcesDir();
		logger.info("start DataBootstrap from dir: " + resourcesDir + "...");
		ImportResult result = new ImportResult();
		
		result.add(importDicts());
		result.add(importJournals());
		result.add(importOpiInst());
		result.print();
		logger.info("done DataBootstrap");
		
		return result.getImported();
	}

	public ImportResult importJournals() {
		logger.info(".. start importJournals() ...");
		checkResourcesDir();
		return journalImporter.runImport(resourcesDir + "/" + journalImporter.getDefaultFileName());
	}
	
	public ImportResult importOpiInst() {
		logger.info(".. start importOpiInst() ...");
		checkResourcesDir();
		return opiInstImporter.runImport(resourcesDir + "/" + opiInstImporter.getDefaultFileName());
	}

	
	public ImportResult importDicts() {
		logger.info(".. start importDicts() ...");
		checkResourcesDir();
		return allDictImporter.runAllImports(resourcesDir);
	}

	public void setResourcesDir(String resourcesDir) {
		this.resourcesDir = resourcesDir;
	}

	public String getResourcesDir() {
		return resourcesDir;
	}

	private void checkResourcesDir() {
		// A null or empty value, or the DEFINE_ME placeholder left unchanged, is rejected before
		// any file is accessed.
		if (StringUtils.isEmpty(resourcesDir) || resourcesDir.equals(UNDEFINED_DIR)) {
			throw new RuntimeException("DataBootstrap: ${dataBootstrap.resourcesDir} is undefined, define it properly in sedno-backend.local.properties.\n"
					+ " ${dataBootstrap.resourcesDir} should be path to .../sedno/resources/data_bootstrap in local filesystem");

		}
	}

}
