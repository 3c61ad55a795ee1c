/*
 * Splits one delimited text line with opencsv's CSVParser, checks the field count, and hands the
 * fields to the subclass's map method to build the result. A line whose field count differs from
 * expectedLength fails with IllegalStateException carrying both counts and the line.
 */
package pl.edu.sybeto.common.file;

import au.com.bytecode.opencsv.CSVParser;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.IOException;

public abstract class AbstractParser<T> implements Function<String, T> {

    private final int expectedLength;
    private final CSVParser parser;

    public AbstractParser(char separator, int expectedLength) {
        this.expectedLength = expectedLength;
        parser = new CSVParser(separator);
    }

    @Override
    public T apply(String line) {

        String[] parsedLine;
        try {
            parsedLine = parser.parseLine(line);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Preconditions.checkNotNull(parsedLine);
        // With expectedLength 3, "a,b" parses into 2 fields and is rejected here before map runs.
        Preconditions.checkState(parsedLine.length == expectedLength,
                "Length of parsed line should be " + expectedLength + ", it is " + parsedLine.length + ", line:\n" + line);
        return map(parsedLine);
    }

    protected abstract T map(String[] parsedLine);
}
