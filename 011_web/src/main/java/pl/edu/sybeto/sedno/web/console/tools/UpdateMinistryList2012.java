/*
 * Runs an update of the ministry journal list from a CSV file, given two or three console
 * arguments. The arguments are a file name under the bootstrap resources directory, a year, and an
 * optional true/false flag. All arguments are checked before anything else happens. The indexer
 * trigger is then paused around the updater call and resumed in a finally block, so it is resumed
 * even when the update throws.
 */
package pl.edu.sybeto.sedno.web.console.tools;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.DataBootstrap;
import pl.edu.sybeto.sedno.tools.updatelist.JournalMinistryListCsvUpdater;
import pl.edu.sybeto.sedno.web.console.api.AbstractAdminToolWithArgs;

@Service
public class UpdateMinistryList2012 extends AbstractAdminToolWithArgs {

	private static final Logger logger = LoggerFactory.getLogger(UpdateMinistryList2012.class);
	
	@Autowired
	private DataBootstrap dataBootstrap;
	
	@Autowired
	private JournalMinistryListCsvUpdater journalMinistryListCsvUpdater;

	@Override
	public void execute(String[] args) {

		if (args == null) {
			throw new RuntimeException("Argument array must not be null");
		}
		if (args.length!=2 && args.length!=3) {
			throw new RuntimeException("Two or three arguments required!");
		}
		if (StringUtils.trimToNull(args[0])==null) {
			throw new RuntimeException("Filename must not be empty");
		}
		if (StringUtils.trimToNull(args[1])==null) {
			throw new RuntimeException("Update year must not be empty");
		}
		
		String argFilename = args[0];
		String argYear = args[1];
		// Omitting the third argument means false, so a two-argument call passes seriousRun=false
		// to the updater.
		String argSeriousRun = (args.length==3 ? args[2]: "false");
		boolean seriousRun;
		if (argSeriousRun.equalsIgnoreCase("true")) {
			seriousRun = true;
		} else if (argSeriousRun.equalsIgnoreCase("false")) {
			seriousRun = false;
		} else {
			throw new RuntimeException("The third argument must be true or false.");
		}
		// The blank check above trims, but parseInt does not: "2012 " passes validation yet throws
		// NumberFormatException here, before the indexer is paused.
		int updateYear = Integer.parseInt(argYear);
		
		// Pausing only after every argument check means bad input never leaves the indexer paused.
		pauseIndexerTrigger();
		
		try {
			String filename = dataBootstrap.getResourcesDir() + "//" +  argFilename;
			logger.info("About to start updating journals... "
					+ "(filename="+filename+", year="+updateYear+", seriousRun="+seriousRun+")");
			journalMinistryListCsvUpdater.runUpdate(filename, updateYear, seriousRun);
			logger.info("Update finished successfully");
		} finally {
			resumeIndexerTrigger();
		}
	}

    @Override
    public String getName() {
        return "Update of the ministry journal list";
    }

    @Override
    public String getArgDesc() {
        return "File name (relative to ${dataBootstrap_resourcesDir}), update year, and optionally true/false (real run/dry run)";
    }
		
}
