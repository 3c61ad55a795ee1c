/*
 * Parses comma-separated lines into records: the constructor gives the parent parser a comma
 * separator and an expected field count of three, and map converts the split fields.
 */
package pl.edu.sybeto.sedno.web.console.tools.extid;

import pl.edu.sybeto.common.file.AbstractParser;

/**
 * Parses CSV lines in condition: positional
 *
 */
public class ExternalIdentifierMapper extends AbstractParser<ExternalIdentifierRecord> {

    private final static char SEPARATOR = ',';
    private final static int EXPECTED_LENGTH = 3;

    public ExternalIdentifierMapper() {
        super(SEPARATOR, EXPECTED_LENGTH);
    }

    @Override
    protected ExternalIdentifierRecord map(String[] parsedLine) {

        // Field order is external id, name, PBN id; "17,Jan Kowalski,4021" yields record (17, "Jan
        // Kowalski", 4021), and a non-numeric id throws NumberFormatException.
        int externalIdentifier = Integer.parseInt(parsedLine[0]);
        String externalNameSurname = parsedLine[1];
        int pbnId = Integer.parseInt(parsedLine[2]);

        return new ExternalIdentifierRecord(externalIdentifier, externalNameSurname, pbnId);
    }
}
