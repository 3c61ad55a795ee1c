/*
 * An admin console tool that takes a file path as its single argument, passes it to the injected
 * CSV importer, and prints the import result.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.tools.CsvImporter;
import pl.edu.sybeto.sedno.tools.ImportResult;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

@Deprecated
public class ImportOpiUnitsCSV extends AbstractAdminToolWithArg{

	Logger logger = LoggerFactory.getLogger(ImportOpiUnitsCSV.class);
	
	@Autowired
	private CsvImporter opiInstImporter;
	
			
	@Override
	public String getName() {
		return "imports OpiUnits from specified CSV";
	}

	@Override
	public String getArgDesc() {
		return "file path";
	}

	

	@Override
	public void execute(String filePath) {
		// The path is passed through unchecked, so the importer decides how to handle missing or
		// malformed files.
		ImportResult result =opiInstImporter.runImport(filePath);
		result.print();
	}

}
