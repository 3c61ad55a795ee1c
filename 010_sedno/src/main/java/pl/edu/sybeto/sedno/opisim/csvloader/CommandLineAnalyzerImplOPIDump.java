/*
 * Runs a load over up to four CSV files named by optional command-line options: institution main
 * data, institution addresses, institution parentship and affiliations. The main and address files
 * are handled only as a pair, main first. After both are read, the aggregator's finish is called,
 * which the printed messages report as saving the combined data to the database. The parentship
 * and affiliation files follow, each loaded on its own. Every stage prints progress to stdout.
 * Parse failures, or a run with no file option, print usage help instead.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr.InstitutionDataAggregator;

public class CommandLineAnalyzerImplOPIDump implements CommandLineAnalyzer {

	private final static String OPT_CSV_INST = "csvInst";
	private final static String OPT_CSV_INST_ADDR = "csvInstAddr";
	private final static String OPT_CSV_INST_PARENTS = "csvInstParents";

	private final static String OPT_CSV_AFFILIATIONS = "csvAffiliations";

	private final FileProcessor csvInstitutionLoader;
	private final FileProcessor csvInstitutionAddressesLoader;
	private final FileProcessor csvInstitutionParentshipLoader;
	private final FileProcessor csvAffiliationsLoader;
	
	/**
	 * Only finish is used here, and it is called after both the main and the address files have
	 * been processed.
	 */
	private final InstitutionDataAggregator aggregatingConsumer;
	
	private final Options options;
	
	public CommandLineAnalyzerImplOPIDump(
			FileProcessor csvInstitutionLoader, 
			FileProcessor csvInstitutionAddressesLoader, 
			FileProcessor csvInstitutionParentshipLoader,
			InstitutionDataAggregator aggregatingConsumer,
			FileProcessor csvAffiliationsLoader) {
		this.csvInstitutionLoader = csvInstitutionLoader;
		this.csvInstitutionAddressesLoader = csvInstitutionAddressesLoader;
		this.csvInstitutionParentshipLoader = csvInstitutionParentshipLoader;
		this.aggregatingConsumer = aggregatingConsumer;
		this.csvAffiliationsLoader = csvAffiliationsLoader;
		
		this.options = this.prepareOptions();
	}
	
	/**
	 * Only ParseException is caught. An exception from a processor or from finish leaves this
	 * method and stops the remaining stages.
	 */
	public void executeCommandLine(String[] args) {
		CommandLineParser parser = new GnuParser();
		try {
			CommandLine line = parser.parse(options, args);
			
			// An absent option stays null, which means its stage is skipped. A given name is
			// trimmed.
			String cvsInstFileName = line.getOptionValue(OPT_CSV_INST);
			if (cvsInstFileName != null) {
				cvsInstFileName = cvsInstFileName.trim();
			}
			
			String csvInstAddrFileName = line.getOptionValue(OPT_CSV_INST_ADDR);
			if (csvInstAddrFileName != null) {
				csvInstAddrFileName = csvInstAddrFileName.trim();
			}

			

			String cvsInstParentFileName = line.getOptionValue(OPT_CSV_INST_PARENTS);
			if (cvsInstParentFileName != null) {
				cvsInstParentFileName = cvsInstParentFileName.trim();
			}
			
			String csvAffiliationsFileName = line.getOptionValue(OPT_CSV_AFFILIATIONS);
			if (csvAffiliationsFileName != null) {
				csvAffiliationsFileName = csvAffiliationsFileName.trim();
			}

			// Both names must be present. For example, -csvInst i.csv on its own loads nothing,
			// and no help is printed either, because one option was given.
			if (csvInstAddrFileName != null && cvsInstFileName != null) {
				System.out.println("About to load institution MAIN data...");
				this.csvInstitutionLoader.processFile(cvsInstFileName);
				System.out.println("Institution MAIN data loaded.\n");
				
				System.out.println("About to load institution ADDRESS data...");
				this.csvInstitutionAddressesLoader.processFile(csvInstAddrFileName);
				System.out.println("Institution ADDRESS data loaded.\n");
				
				System.out.println("About to save institution (MAIN and ADDRESS) data to DB...");
				// This is called only after both processFile calls have returned, so it follows
				// every main and address line.
				this.aggregatingConsumer.finish();
				System.out.println("Institution data (MAIN and ADDRESS) saved do DB.\n");
			}
			
			// In a combined run, parentship loads after the institution save step has finished.
			if (cvsInstParentFileName != null) {
				System.out.println("About to load institution PARENTSHIP data...");
				this.csvInstitutionParentshipLoader.processFile(cvsInstParentFileName);
				System.out.println("Institution PARENTSHIP data loaded.\n");
			}
			// Affiliations always come last, after any institution and parentship stages.
			if (csvAffiliationsFileName != null) {
				System.out.println("About to load AFFILIATIONS (employment) data...");
				this.csvAffiliationsLoader.processFile(csvAffiliationsFileName);
				System.out.println("AFFILIATIONS (employment) data loaded.\n");
			}

			// Help appears only when all four options are missing. A lone main or address option
			// skips this branch, even though nothing was loaded.
			if (csvInstAddrFileName == null && cvsInstFileName == null
					&& cvsInstParentFileName == null 
					&& csvAffiliationsFileName == null) {
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp("csvloader", options);
			}
		} catch( ParseException exp ) {
			// An unknown option, or an option missing its value, lands here before any file is
			// touched.
			System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp( "csvloader", options );
		}
	}

	/**
	 * All four options take one value and none is required.
	 */
	private Options prepareOptions() {
	
		Option csvInstitutionsFile = new Option(OPT_CSV_INST, true, "Name of the input CSV file (institutions)");
		csvInstitutionsFile.setRequired(false);
		
		Option csvInstitutionAddressesFile = new Option(OPT_CSV_INST_ADDR, true, "Name of the input CSV file (institution addresses)");
		csvInstitutionAddressesFile.setRequired(false);
		
		Option csvInstitutionsParentsFile = new Option(OPT_CSV_INST_PARENTS, true, "Name of the input CSV file (inst. parentship)");
		csvInstitutionsParentsFile.setRequired(false);
		
		Option csvAffiliationsFile = new Option(OPT_CSV_AFFILIATIONS, true, "Name of the input CSV file (employments/affiliations)");
		csvAffiliationsFile.setRequired(false);
		
		Options opts = new Options();
		opts.addOption(csvInstitutionAddressesFile);
		opts.addOption(csvInstitutionsFile);
		opts.addOption(csvInstitutionsParentsFile);
		opts.addOption(csvAffiliationsFile);
		
		return opts;
	}
	

}
