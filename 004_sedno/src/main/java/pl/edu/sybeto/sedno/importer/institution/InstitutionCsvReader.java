/*
 * Reads institution records from a CSV file one line at a time and turns each line's first four
 * fields into an InstitutionDTO. The constructor opens the file and logs its header, next is
 * called until it returns null, and close then releases the reader.
 */
package pl.edu.sybeto.sedno.importer.institution;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.tools.BufferedCSVReader;

public class InstitutionCsvReader {

    Logger logger = LoggerFactory.getLogger(InstitutionCsvReader.class);

    private BufferedCSVReader reader;

    public InstitutionCsvReader(String filePath) {

        File inFile = new File(filePath);
        if (!inFile.exists())
            throw new RuntimeException("file [" + inFile.getPath() + "] not found");
        reader = new BufferedCSVReader(inFile, 1);

        logger.info("start reading csv file : " + inFile.getAbsolutePath());
        logger.info("header:         [" + StringUtils.rightPad(StringUtils.join(reader.getHeader(), ","), 80) + "]");
    }

    public InstitutionDTO next() {

        String[] nextLine = reader.readNextLine();
        if (nextLine == null)
            return null;

        logger.info(reader.getLinesRead() + ". reading line [" + StringUtils.rightPad(StringUtils.join(nextLine, ","), 80) + "]");

        // The fourth field must parse as an int, or NumberFormatException ends the read; a line
        // with fewer than four fields throws ArrayIndexOutOfBoundsException.
        return new InstitutionDTO(nextLine[0], nextLine[1], nextLine[2], Integer.parseInt(nextLine[3]));
    }

    public void close() {

        logger.info("done. " + reader.getLinesRead() + " lines read");
        if (reader != null)
            reader.close();
    }
}
