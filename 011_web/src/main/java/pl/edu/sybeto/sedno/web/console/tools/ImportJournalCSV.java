/*
 * Admin console tool that takes one file path argument, passes it unchanged to the injected CSV
 * importer, and prints the returned result. The path is not checked or resolved here, and no last
 * output is set.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.tools.CsvImporter;
import pl.edu.sybeto.sedno.tools.ImportResult;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

public class ImportJournalCSV extends AbstractAdminToolWithArg {    
    Logger logger =LoggerFactory.getLogger(ImportJournalCSV.class);
    
    @Autowired
    private CsvImporter journalImporter;
    
    @Override
    public String getName() {
        return "imports specified CSV";
    }
    
    @Override
    public String getArgDesc() {        
        return "file path";
    }
    
    @Override
    public void execute(String filePath) {
        ImportResult result = journalImporter.runImport(filePath);
        result.print();
    }


}
