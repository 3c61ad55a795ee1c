/*
 * Admin console tool that loads journals from a file given relative to a configured resources
 * directory, as either a real run or a dry run. execute checks for one or two arguments, trims the
 * file name, prefixes it with the resources directory, and parses an optional true/false flag
 * before calling the journal loader. Both collaborators come through setters and must be set
 * before execute.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.tools.importjournals.JournalLoader;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

public class JournalsLoadTool extends AbstractAdminToolWithArgs {

    private String resourcesDir;
	
    private JournalLoader journalLoader;

    
    @Override
    public void execute(String[] args) {
		if (args==null) {
			throw new RuntimeException("Argument array must not be null");
		}
		// Only one or two arguments are accepted; zero or three are rejected before any work is
		// done.
		if (args.length!=1 && args.length!=2) {
			throw new RuntimeException("One or two arguments required!");
		}
		
		// trimToNull turns blank input such as "  " into null so that it is rejected below.
		String filename = StringUtils.trimToNull(args[0]);
		if (filename==null) {
			throw new RuntimeException("Filename must not be empty");
		}
		// e.g. resourcesDir /res and " j.xml " give /res/j.xml.
		filename = resourcesDir + "/" + filename;
		// A missing flag means a dry run. The comparison ignores case, so "TRUE" counts, but any
		// other text, such as "yes", throws.
		String argSeriousRun = args.length==2 ? args[1] : "false";
		boolean seriousRun;
		if (argSeriousRun.equalsIgnoreCase("true")) {
		    seriousRun = true;
		} else if (argSeriousRun.equalsIgnoreCase("false")) {
            seriousRun = false;
		} else {
		    throw new RuntimeException("The second argument must be true or false.");
		}

        journalLoader.loadJournals(filename, seriousRun);
    }
    
	@Override
	public String getName() {
		return "Loads journals";
	}

	
	@Override
	public String getArgDesc() {
		return "File name (relative to ${dataBootstrap_resourcesDir}) and optionally true/false (real run/dry run)"; 
	}


    //********************** CONFIG ***************************
    
	/**
	 * Set the directory path for resources (e.g. journals XML files)
	 * @param resourcesDir
	 */
	public void setResourcesDir(String resourcesDir) {
		this.resourcesDir = resourcesDir;
	}
	

    public void setJournalLoader(JournalLoader journalLoader) {
        this.journalLoader = journalLoader;
    }
    
}
