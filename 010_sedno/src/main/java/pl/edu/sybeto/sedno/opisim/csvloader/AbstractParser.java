/*
 * Turns one delimited text line into a typed object. apply splits the line with an OpenCSV parser
 * built on the configured separator, checks the field count and passes the fields to the
 * subclass's map.
 */
package pl.edu.sybeto.sedno.opisim.csvloader;

import au.com.bytecode.opencsv.CSVParser;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.IOException;

public abstract class AbstractParser<T> implements Function<String, T> {

	private final char separator;
	
	private final int expectedLength;

	public AbstractParser(char separator, int expectedLength) {
		this.separator = separator;
		this.expectedLength = expectedLength;
	}
	
	@Override
	public T apply(String line) {
		CSVParser parser = new CSVParser(this.separator);
		
		String[] parsedLine;
		try {
			parsedLine = parser.parseLine(line);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Preconditions.checkNotNull(parsedLine);
		// A wrong field count stops processing with an IllegalStateException that quotes the line.
		// As a result, map always receives exactly expectedLength fields.
		Preconditions.checkState(parsedLine.length == this.expectedLength, "Length of parsed line should be "+expectedLength+", it is "+parsedLine.length+", line:\n"+line);
		return this.map(parsedLine);
	}
	
	protected abstract T map(String[] fields);

}
