/*
 * Reads a UTF-8 file through a SkippingLineLoader and passes each remaining line to the consumer,
 * logging progress and a summary with elapsed time. A failure inside the consumer is logged and
 * counted for that line without stopping the loop. The finally block closes the file even if
 * reading throws.
 */
package pl.edu.sybeto.common.file;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.Consumer;

/**
 * Iterates through given file and delivers each line to the consumer
 * if linesToSkip > 0, omits the initial part of the file
 */
public class NewFileProcessorImpl implements NewFileProcessor {
    /**
     * The logger category comes from FileProcessor, so messages appear under that interface's
     * name.
     */
    private final static Logger logger = LoggerFactory.getLogger(FileProcessor.class);
    private static final String ENCODING = "UTF-8";

   
    @Override
    public void processFile(String csvFileName, Consumer<String> consumer, int linesToSkip) {
        long startTime = System.currentTimeMillis();
        logger.info("Loading file: " + csvFileName + ", " + linesToSkip + " lines to skip...");
        SkippingLineLoader lineLoader = new SkippingLineLoader(new LineLoader(csvFileName, ENCODING), linesToSkip);

        try {
            String line = null;
            int counter = 0;
            int errorsCounter = 0;
            do {
                line = lineLoader.get();
                if (line != null) {
                    try {
                        consumer.consume(line);
                    } catch (Exception e) {
                        logger.error("Error catched while processing file " + csvFileName + ": line number: " + (counter + 1) + ", line:\n" + line, e);
                        errorsCounter++;
                    }
                    counter++;
                    // Progress is logged every 1000 delivered lines, including lines whose
                    // consumer call failed.
                    if (counter % 1000 == 0) {
                        logger.info(counter + " lines processed...");
                    }
                }
            } while (line != null);
            long endTime = System.currentTimeMillis();
            logger.info("File: " + csvFileName + " processed OK, total lines: " + counter + ", errors: " + errorsCounter + ", total time: " + (endTime - startTime) + " ms");
        } finally {
            lineLoader.close();
            logger.info("File: " + csvFileName + " closed");
        }
    }

}
