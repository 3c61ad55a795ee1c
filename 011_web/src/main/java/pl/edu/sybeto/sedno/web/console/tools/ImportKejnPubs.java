/*
 * Admin console tool that imports works from the directory named by the property
 * mass.import.indir.kejn.2010.publikacje, tagged with the KEJN_SURVEY source system. execute
 * builds an import context from the admin console user, that source system and the directory, and
 * hands it to the localDirImportProcess bean. getName shows the resolved directory.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.dto.ImportExecutionContext;
import pl.edu.sybeto.sedno.importer.api.ImportProcess;
import pl.edu.sybeto.sedno.model.inter.StandardSourceSystem;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminTool;

@Service
public class ImportKejnPubs extends AbstractAdminTool {    
    Logger logger =LoggerFactory.getLogger(ImportKejnPubs.class);
    
    private static final String DIR_PROP_NAME = "mass.import.indir.kejn.2010.publikacje";
    @Value("${" + DIR_PROP_NAME + "}")
    private String dirPath;
    
    @Autowired
    @Qualifier("localDirImportProcess")
    private ImportProcess bwmetaImportProcess;
    @Autowired
    private TechUsersCreator techUsersCreator;

    @Override
    public String getName() {
        return "imports works from '" + dirPath + "' as " + StandardSourceSystem.KEJN_SURVEY.getItem(); 
    }
    
    @Override
    public void execute() {
        // The admin console user is fetched on every run and passed in the import context together
        // with the directory from the property.
        bwmetaImportProcess.run(new ImportExecutionContext(
        		techUsersCreator.getAdminConsoleUser(), 
        		StandardSourceSystem.KEJN_SURVEY, 
        		dirPath));
    }

}
