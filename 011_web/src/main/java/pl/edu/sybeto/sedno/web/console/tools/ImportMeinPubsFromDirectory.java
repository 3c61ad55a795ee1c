/*
 * Admin console tool that imports works from a directory path passed as its argument. execute()
 * first configures the two injected beans and then runs the import process once. The run is
 * attributed to a batch user and the MEIN survey source system.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.dto.BatchExecutionContext;
import pl.edu.sybeto.sedno.importer.api.ImportProcess;
import pl.edu.sybeto.sedno.importer.api.InboundFilesProvider;
import pl.edu.sybeto.sedno.model.inter.SourceSystem;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

@Service
public class ImportMeinPubsFromDirectory extends AbstractAdminToolWithArg {

    Logger logger = LoggerFactory.getLogger(ImportMeinPubsFromDirectory.class);

    @Autowired
    private ImportProcess bwmetaImportProcess;

    @Autowired
    @Qualifier("localFilesystemIterator")
    private InboundFilesProvider localFilesystemIterator;

    @Override
    public String getName() {
        return "imports works from specified directory";
    }

    @Override
    public String getArgDesc(){
        return "directory path";
    }

    @Override
    public void execute(String directoryPath) {
        // Cleanup of processed files is turned off, so the files in the given directory are left
        // where they are after the import.
        bwmetaImportProcess.setCleanUpProcessedFiles(false);
        // The path is passed on as given, with no check that it exists, and it is set before run()
        // is called.
        localFilesystemIterator.setLocalWorkDir(directoryPath);
        // The execution context names the user "batch_import" and the source system
        // SourceSystem.MEIN_SURVEY.
        bwmetaImportProcess.run(new BatchExecutionContext(
                new SednoUser("batch_import"), SourceSystem.MEIN_SURVEY));
    }

}
