/*
 * Admin console tool that loads external identifiers from a line-based file kept under a
 * configured resources directory. execute first checks two or three arguments: the file name, the
 * identifier family name and an optional true/false flag for a real run. It then builds a chain in
 * which each line is turned into an ExternalIdentifierRecord by ExternalIdentifierMapper and
 * passed to ExternalIdentifierConsumer, which gets the iddict service and person repository.
 * Finally it hands the chain to the file processor. execute reads the fields set by the four
 * setters, so these need to be set before it runs.
 */
package pl.edu.sybeto.sedno.web.console.tools.extid;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.file.NewFileProcessor;
import pl.edu.sybeto.common.functools.Consumer;
import pl.edu.sybeto.common.functools.MappingConsumer;
import pl.edu.sybeto.common.iddict.service.IddictService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecord;
import pl.edu.sybeto.sedno.tools.importextid.ExternalIdentifierConsumer;
import pl.edu.sybeto.sedno.tools.importextid.ExternalIdentifierMapper;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

public class ExternalIdentifiersLoadTool extends AbstractAdminToolWithArgs {

    private final static Logger logger = LoggerFactory.getLogger(ExternalIdentifiersLoadTool.class);   
    /**
     * A single mapper instance is kept in a final field and reused for every line of every run.
     */
    private final Function<String, ExternalIdentifierRecord> csvRowMapper = new ExternalIdentifierMapper();
    private String resourcesDir; 
    private NewFileProcessor fileProcessor;
    private IddictService iddictService; 
    private PersonRepository personRepository; 
    
    @Override
    public void execute(String[] args) {
        if (args == null) { 
            throw new RuntimeException("Argument array must not be null");
        }
        // Every argument error is reported by throwing an unchecked RuntimeException, so nothing
        // is read or saved when the arguments are bad.
        if (args.length != 2 && args.length != 3) { 
            throw new RuntimeException("Two or three arguments required!");
        }
        
        //Filename 
        String filename = StringUtils.trimToNull(args[0]);
        if (filename == null) { 
            throw new RuntimeException("Filename must not be empty");
        }
        // The trimmed name is joined to resourcesDir with a slash, for example resourcesDir
        // "/data" and argument " ids.csv " give "/data/ids.csv".
        filename = resourcesDir + "/" + filename;
        
        //Identifiers family name
        String externalIdFamilyName = StringUtils.trimToNull(args[1]);
        if (externalIdFamilyName == null) { 
            throw new RuntimeException("ExternalIdFamilyName must not be empty");
        }
        
        //whetherSeriousRun (dry run or real run: save to database?)
        boolean seriousRun; 
        // Without a third argument the value defaults to "false", a dry run. The match ignores
        // case, so "TRUE" is accepted, while any other word such as "yes" throws.
        String argSeriousRun = args.length==3? args[2]: "false"; 
        if (argSeriousRun.equalsIgnoreCase("true")) { 
            seriousRun = true; 
        } else if (argSeriousRun.equalsIgnoreCase("false")) { 
            seriousRun = false;
        } else {
            throw new RuntimeException("The third argument must be true or false.");
        }
        // Zero is passed to processFile as the number of lines to skip.
        int linesToSkip = 0;
        
        //services injects
        Consumer<ExternalIdentifierRecord> targetConsumer = new ExternalIdentifierConsumer(
                        seriousRun, iddictService, personRepository, externalIdFamilyName);
        // Wraps the mapper and the target consumer together, so the file processor only deals with
        // raw string lines.
        Consumer<String> consumer = new MappingConsumer<String, ExternalIdentifierRecord>(
                        csvRowMapper, targetConsumer);
        logger.info("Loading CSV file: " + filename + ", seriousRun: " + seriousRun +
                                                                ", external id family name: " + externalIdFamilyName + "...");
        fileProcessor.processFile(filename, consumer, linesToSkip);
    }
    
    @Override
    public String getName() {
        return "Loads external identifiers";
    }
    
    @Override
    public String getArgDesc() {
        // Describes the expected arguments for the console; the third one is optional, matching
        // the length check in execute.
        return "File name (relative to ${dataBootstrap_resourcesDir}), identifiers family name (e.g. UWBIBLIO) and optionally true/false (real run/dry run)";
    }   
    
	public void setResourcesDir(String resourcesDir) {
        this.resourcesDir = resourcesDir;
    }
	
	public void setFileProcessor(NewFileProcessor fileProcessor) {
        this.fileProcessor = fileProcessor;
    }
	
	public void setIddictService(IddictService iddictService) {
        this.iddictService = iddictService;
    }

	public void setPersonRepository(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }
    
}
