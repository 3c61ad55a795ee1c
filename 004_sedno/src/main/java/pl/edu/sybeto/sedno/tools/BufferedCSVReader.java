/*
 * Reads a CSV file as batches of parsed rows on top of an opencsv CSVReader, counting every data
 * row it hands out. The file constructor consumes the first row as the header. readNextLine and
 * readNextLines read from the same underlying reader, so calls can be mixed and linesRead covers
 * both. close must be called when reading ends.
 */
package pl.edu.sybeto.sedno.tools;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Czyta z filesystemu bufor CSV i zwraca jego poszczegolne linie/bufory
 * 
 */
public class BufferedCSVReader {

	Logger logger = LoggerFactory.getLogger(BufferedCSVReader.class);

	/** jeden CSV = jeden buffer */
	private CSVReader reader;

	/**
	 * Upper bound of rows per readNextLines call and also the initial list capacity, so a negative
	 * value makes that call throw.
	 */
	private int bufferSize;

	private int linesRead = 0;

	private String[] header;

	public BufferedCSVReader(File inFile, int bufferSize) {
		CSVReader cReader;
		try {
			cReader = new CSVReader(new FileReader(inFile.getAbsolutePath()));
			header = cReader.readNext();
		} catch (IOException e) {
			throw new RuntimeException("can not initialize CSVReader from file : " + inFile.getAbsolutePath(), e);
		}
		this.reader = cReader;
		this.bufferSize = bufferSize;
	}

	/**
	 * No header row is read here, so getHeader returns null for readers built this way.
	 */
	public BufferedCSVReader(CSVReader reader, int bufferSize) {
		this.reader = reader;
		this.bufferSize = bufferSize;
	}

	public int getLinesRead() {
		return linesRead;
	}

	public String[] getHeader() {
		return header;
	}

	public String[] readNextLine() {
		try {
			String[] nextLine = reader.readNext();
			if (nextLine != null)
				linesRead++;
			return nextLine;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List<String[]> readNextLines() {
		List<String[]> ret = new ArrayList<String[]>(bufferSize);
		try {
			String[] nextLine;
			// The size test runs after each add, so a bufferSize of 0 never matches and the loop
			// reads to end of file. With 500 and 1200 rows left, successive calls return 500, 500
			// and 200 rows, then an empty list.
			do {
				if ((nextLine = reader.readNext()) == null)
					break;
				else {
					ret.add(nextLine);
					linesRead++;
				}
			} while (ret.size() != bufferSize);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		logger.info("buffer of size " + ret.size() + " has been read");
		return ret;
	}

	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			logger.error("", e);
		}
	}

}
