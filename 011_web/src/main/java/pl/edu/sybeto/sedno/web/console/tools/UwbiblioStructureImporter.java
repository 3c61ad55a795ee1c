/*
 * Admin console tool that reads a fixed CSV file of institution units from the bootstrap resources
 * directory and passes it to the institution structure importer, which receives the path together
 * with the UWBIBLIO source system looked up in the dictionary.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.importer.institution.InstitutionStructureImporter;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.model.dict.StandardSourceSystem;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

public class UwbiblioStructureImporter extends AbstractAdminTool {
	private static final String IN_FILE_NAME = "uwbiblio_jednostki.csv";

	@Autowired
	private DataBootstrap dataBootstrap;
	
	@Autowired
	private InstitutionStructureImporter institutionStructureImporter;
	
	@Autowired
	private DictionaryRepository dict;
	
	@Override
	public void execute() {
		// Units from this file are imported under the stored UWBIBLIO source system.
		institutionStructureImporter.runImport(getInFile(), dict.getByItem(SourceSystem.class, StandardSourceSystem.UWBIBLIO.getItem()));
	}

	/**
	 * Built on each call from the bootstrap resources directory, joined to the fixed file name
	 * with "//".
	 */
	private String getInFile() {
		return dataBootstrap.getResourcesDir() + "//" + IN_FILE_NAME;
	}
	
	@Override
	public String getName() {
		// The placeholder is returned as literal text; nothing here substitutes it.
		return "Imports UW units structure from UWBIBLIO file - ${dataBootstrap_resourcesDir}/uwbiblio_jednostki.csv";
	}

}
