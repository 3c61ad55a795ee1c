/*
 * Reads a UTF-8 text file line by line, skips a fixed number of leading lines and hands each
 * remaining line to one Consumer. Progress goes to both the logger and stdout. A failure is logged
 * with the current line number and rethrown as a RuntimeException, and the reader is closed
 * whether the run succeeds or fails.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileProcessorImpl implements FileProcessor {

	private final static Logger logger = LoggerFactory.getLogger(FileProcessorImpl.class);
	private final Consumer<String> consumer;
	/**
	 * The number of leading lines, such as a header, that are read and discarded before consuming
	 * begins. The default is zero.
	 */
	private final int linesToSkip;

	public FileProcessorImpl(Consumer<String> consumer) {
		this.consumer = consumer;
		this.linesToSkip = 0;
	}
	
	public FileProcessorImpl(Consumer<String> consumer, int linesToSkip) {
		this.consumer = consumer;
		this.linesToSkip = linesToSkip;
	}

	@Override
	public void processFile(String csvFileName) {
		logger.info("Loading file: "+csvFileName+", "+linesToSkip+" lines to skip...");
		System.out.println("Loading file: "+csvFileName+", "+linesToSkip+" lines to skip...");
		// If the file is missing, the LineLoader constructor throws here, before the try block, so
		// there is no reader for the finally block to close.
		SkippingLineLoader lineLoader = new SkippingLineLoader(new LineLoader(csvFileName, "UTF-8"), linesToSkip);
		try {
			String line = null;
			int counter = 0;
			do {
				line = lineLoader.get();
				logger.debug("Processing line "+line);
				if (line != null) {
					this.consumer.consume(line);
					counter++;
					// A progress message is printed every 1000 consumed lines. Skipped lines are
					// not counted.
					if (counter % 1000 == 0) {
						logger.info(counter+" lines processed...");
						System.out.println(counter+" lines processed...");
					}
				}
			} while (line != null);
			logger.info("File: "+csvFileName+" processed OK");
			System.out.println("File: "+csvFileName+" processed OK");
		} catch (Exception e) {
			logger.error("Error catched while processing file "+csvFileName+": line: "+lineLoader.getLineNumber()+": "+e.getClass().getName()+": "+e.getMessage());
			e.printStackTrace(System.err);
			// The reported line number includes skipped lines, so it is the physical, 1-based line
			// that was being consumed when the failure occurred.
			throw new RuntimeException("Error while processing file "+csvFileName+" at line "+lineLoader.getLineNumber(), e);
		} finally {
			// close can itself throw a RuntimeException, which would replace an exception already
			// propagating from the try block.
			lineLoader.close();
			logger.info("File: "+csvFileName+" closed");
			System.out.println("File: "+csvFileName+" closed");
		}
	}

}
