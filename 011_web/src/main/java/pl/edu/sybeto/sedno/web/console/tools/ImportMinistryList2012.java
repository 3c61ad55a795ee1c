/*
 * Admin console tool that imports ministry journal lists from a CSV file with a fixed name in the
 * DataBootstrap resources directory. execute pauses the indexer trigger for the import and resumes
 * it in a finally block, so a failed import still leaves the trigger resumed.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.tools.JournalMinistryListCsvImporter;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

/**
 * Imports the ministry journal lists from a CSV file in the {@link DataBootstrap} resources directory.
 */
@Service
public class ImportMinistryList2012 extends AbstractAdminTool {
    private static final String IN_FILE_NAME = "listy-ministerialne-czasopism-2012.csv";
    
    @Autowired
    private DataBootstrap dataBootstrap;
    
    @Autowired
    private JournalMinistryListCsvImporter journalMinistryListCsvImporter;

    @Override
    public void execute() {
        // The pause sits before the try, so the resume runs only once the pause has succeeded.
        pauseIndexerTrigger();
        try {
            journalMinistryListCsvImporter.runImport(getInFile());
        } finally {
            resumeIndexerTrigger();
        }
    }

    /**
     * Joins the resources directory, the separator text "//" and the file name, e.g. /data gives
     * /data// followed by IN_FILE_NAME.
     */
    private String getInFile() {
        return new StringBuilder()
            .append(dataBootstrap.getResourcesDir())
            .append("//")
            .append(IN_FILE_NAME)
            .toString();
        }
 
    @Override
    public String getName() {
        return "Import ministerialnych list czasopism z pliku CSV - ${dataBootstrap_resourcesDir}/" + IN_FILE_NAME;
    }
}
