/*
 * Reads a ministry list CSV line by line, converts each row with CsvLineConverter and passes it to
 * the UpdateExecutor for the given year. It counts rows, applied updates and failures. A failure
 * on one row is logged and counted without stopping the run, the reader is closed whatever
 * happens, and totals are logged at the end.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

import com.google.common.base.Function;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.tools.BufferedCSVReader;

/**
 * This class takes CSV file with Ministry score update.
 * All changes are logged.
 *
 */
public class JournalMinistryListCsvUpdaterImpl implements
		JournalMinistryListCsvUpdater {
	
	private final static Logger logger = LoggerFactory.getLogger(JournalMinistryListCsvUpdaterImpl.class);

	/**
	 * Batch size passed to BufferedCSVReader; the loop below ends when a read returns no lines.
	 */
	private static final int BUFFER_SIZE = 1;
	
	//pattern: List,Title,ISSN,Points
	private final Function<String[], UpdateRecord> converter = new CsvLineConverter();

	private final UpdateExecutor executor;

	
	public JournalMinistryListCsvUpdaterImpl(UpdateExecutor executor) {
		this.executor = executor;
	}

	
	@Override
	public void runUpdate(String filePath, int updateYear, boolean seriousRun) {
		int errors = 0;
		int updated = 0;
		int csvLines = 0;
		
		
		// A missing file throws before any reader is opened.
		File inFile = getFile(filePath);
		
		BufferedCSVReader reader = null;
		try {
			reader = new BufferedCSVReader(inFile, BUFFER_SIZE);
			logger.info("Reading csv file : " + inFile.getAbsolutePath() + " ...");
			
			List<String[]> nextLines;
			while ((nextLines = reader.readNextLines()).size() > 0) {

				for (String[] csvLine : nextLines) {
					csvLines++;
					try {
						UpdateRecord newJournalData = converter.apply(csvLine);
						
						UpdateResult result = executor.update(seriousRun, updateYear, newJournalData);
						
						// Each result adds 0 or 1, so a dry run also counts rows that would
						// change.
						updated += result.updated;
					} catch (RuntimeException e) {
						// The counter includes failures from the executor as well as from
						// conversion.
						errors++;
						logger.error("Error converting csvLine or executing it: ["+StringUtils.rightPad(StringUtils.join(csvLine, ","), 80)+"], line number: "+(csvLines+1), e);
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		logger.info(".");
		logger.info("Csv update done");
		logger.info("Processed journals: " + csvLines);
		logger.info("Updated journals:   " + updated);
		logger.info("Converter errors:   " + errors);
		logger.info(".");
	}
	
	
	
	private File getFile(String filePath) {
		File inFile = new File(filePath);
		if (!inFile.exists()) {
			throw new RuntimeException("RunImport(): file [" + inFile.getPath() + "] not found");
		}
		return inFile;
	}

}
