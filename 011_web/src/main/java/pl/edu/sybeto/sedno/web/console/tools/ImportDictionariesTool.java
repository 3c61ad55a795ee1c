/*
 * Admin console tool that runs the DataBootstrap dictionary import, logs start and finish, and
 * reports the number of imported dictionaries as the tool's last output.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.tools.ImportResult;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Imports dictionaries using {@link DataBootstrap}.
 */
@Service
public class ImportDictionariesTool extends AbstractAdminTool {
    private static Logger log = LoggerFactory.getLogger(ImportDictionariesTool.class);
    
    @Autowired
    private DataBootstrap dataBootstrap;
    

    @Override
    public void execute() {
        log.info("ImportDictionariesTool, start");

        // The bootstrap result is added into an empty ImportResult, whose count then feeds the
        // output text, e.g. "12 dicts imported".
        ImportResult result = new ImportResult();
        result.add(dataBootstrap.importDicts());
        result.print();
        
        log.info("ImportDictionariesTool, done");
        setLastOutput(result.getImported() + " dicts imported");
    }
    
 
    @Override
    public String getName() {
        return "Imports dictionaries - allDictImporter";
    }

 
}
