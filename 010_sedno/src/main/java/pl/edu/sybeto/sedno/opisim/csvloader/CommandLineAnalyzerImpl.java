/*
 * Reads up to three optional file-name options with Apache Commons CLI and passes each name it
 * finds, trimmed, to its own FileProcessor. The options are built once in the constructor and
 * reused on every call. Each processor is called at most once per run. If none of the three
 * options is present, or the arguments fail to parse, usage help is printed and nothing is loaded.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class CommandLineAnalyzerImpl implements CommandLineAnalyzer {

	/**
	 * These are the option names matched against the arguments. Each option takes one value, the
	 * file name.
	 */
	private final static String OPT_CSV_PERSONS = "csvPersons";
	private final static String OPT_CSV_INST = "csvInst";
	private final static String OPT_CSV_INST_PARENTS = "csvInstParents";

	private final FileProcessor csvPersonLoader;
	private final FileProcessor csvInstitutionLoader;
	private final FileProcessor csvInstitutionParentshipLoader;
	
	private final Options options;
	
	public CommandLineAnalyzerImpl(
			FileProcessor csvPersonLoader, FileProcessor csvInstitutionLoader, FileProcessor csvInstitutionParentshipLoader) {
		this.csvPersonLoader = csvPersonLoader;
		this.csvInstitutionLoader = csvInstitutionLoader;
		this.csvInstitutionParentshipLoader = csvInstitutionParentshipLoader;
		
		this.options = prepareOptions();
	}
	
	/**
	 * Only ParseException is caught here. Any exception thrown by a processor leaves this method,
	 * and the remaining files are not loaded.
	 */
	public void executeCommandLine(String[] args) {
		CommandLineParser parser = new GnuParser();
		try {
			CommandLine line = parser.parse(options, args);
			
			// A null value means the option was absent and that file is skipped. Trimming removes
			// whitespace around a given name.
			String csvPersonsFileName = line.getOptionValue(OPT_CSV_PERSONS);
			if (csvPersonsFileName != null) {
				csvPersonsFileName = csvPersonsFileName.trim();
			}

			String cvsInstFileName = line.getOptionValue(OPT_CSV_INST);
			if (cvsInstFileName != null) {
				cvsInstFileName = cvsInstFileName.trim();
			}

			String cvsInstParentFileName = line.getOptionValue(OPT_CSV_INST_PARENTS);
			if (cvsInstParentFileName != null) {
				cvsInstParentFileName = cvsInstParentFileName.trim();
			}

			// Files load in this fixed order whatever order the options were given in: persons,
			// then institutions, then parentship.
			if (csvPersonsFileName != null) {
				this.csvPersonLoader.processFile(csvPersonsFileName);
			}
			if (cvsInstFileName != null) {
				this.csvInstitutionLoader.processFile(cvsInstFileName);
			}
			if (cvsInstParentFileName != null) {
				this.csvInstitutionParentshipLoader.processFile(cvsInstParentFileName);
			}
			// Help is printed only when no file option was given at all, for example with empty
			// args.
			if (csvPersonsFileName == null && cvsInstFileName == null && cvsInstParentFileName == null) {
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("csvloader", options);
			}
		} catch( ParseException exp ) {
			// An unknown option, or an option given without its value, ends up here, and no file
			// is loaded.
			System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp( "csvloader", options );
		}
	}

	/**
	 * Each option takes one argument and none is required, so any combination of them parses,
	 * including none.
	 */
	private Options prepareOptions() {
		
		Option csvPersonsFile = new Option(OPT_CSV_PERSONS, true, "Name of the input CSV file (persons)");
		csvPersonsFile.setRequired(false);
		
		Option csvInstitutionsFile = new Option(OPT_CSV_INST, true, "Name of the input CSV file (institutions)");
		csvInstitutionsFile.setRequired(false);
		
		Option csvInstitutionsParentsFile = new Option(OPT_CSV_INST_PARENTS, true, "Name of the input CSV file (inst. parentship)");
		csvInstitutionsParentsFile.setRequired(false);
		
		Options opts = new Options();
		opts.addOption(csvPersonsFile);
		opts.addOption(csvInstitutionsFile);
		opts.addOption(csvInstitutionsParentsFile);
		
		return opts;
	}

	

}
