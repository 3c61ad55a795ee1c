/*
 * Admin console tool that imports an institution unit structure for the source system named by its
 * single argument. That one argument both picks the input file and is looked up as a SourceSystem
 * dictionary item. The file name and the dictionary entry must therefore match in spelling, case
 * included.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.importer.institution.InstitutionStructureImporter;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;
import pl.edu.sybeto.sedno.services.dict.DictionaryRepository;
import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArg;

@Service
public class InstitutionStructureImportTool extends AbstractAdminToolWithArg {
    private static final String IN_FILE_SUFFIX = "_jednostki.csv";
    
    @Autowired
    private DataBootstrap dataBootstrap;
    @Autowired
    private InstitutionStructureImporter institutionStructureImporter;
    @Autowired
    DictionaryRepository dict;
    
    @Override
    public void execute(String system) {
        // The lookup uses the raw argument with no trimming, so " X" and "X" are different items.
        institutionStructureImporter.runImport(
                getInFile(system), dict.getByItem(SourceSystem.class, system) );
    }
    
    private String getInFile(String system) {
        // Uses the platform separator, e.g. resources directory /res and argument X give
        // /res/X_jednostki.csv on Unix.
        return dataBootstrap.getResourcesDir()+File.separatorChar+system+IN_FILE_SUFFIX;
    }

 
    @Override
    public String getName() {
        return "Imports units structure from a file - ${dataBootstrap_resourcesDir}/${SourceSystem}"+ IN_FILE_SUFFIX;
    }
    
    @Override
    public String getArgDesc() {
        return "Source system";
    }
    
}
