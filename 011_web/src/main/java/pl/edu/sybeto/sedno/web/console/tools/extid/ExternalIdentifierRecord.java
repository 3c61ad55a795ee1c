/*
 * Immutable holder for one parsed line, with the external id, the external name and the PBN id
 * that the consumer uses for its person lookup.
 */
package pl.edu.sybeto.sedno.web.console.tools.extid;

/**
 * POJO - represents one record from a CSV file.
 *
 */
public class ExternalIdentifierRecord {

    public final int externalIdentifier;
    public final String externalNameSurname;
    public final int pbnIdentifier;

    public ExternalIdentifierRecord(int externalIdentifier, String externalNameSurname, int pbnIdentifier) {
        super();
        this.externalIdentifier = externalIdentifier;
        this.externalNameSurname = externalNameSurname;
        this.pbnIdentifier = pbnIdentifier;
    }

}
