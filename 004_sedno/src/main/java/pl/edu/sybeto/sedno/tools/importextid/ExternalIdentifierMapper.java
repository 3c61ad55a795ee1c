/*
 * Turns one comma-separated line of three columns into an ExternalIdentifierRecord: PBN person id,
 * external identifier and external name, each trimmed.
 */
package pl.edu.sybeto.sedno.tools.importextid;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.file.AbstractParser;
import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecord;

public class ExternalIdentifierMapper extends AbstractParser<ExternalIdentifierRecord> {
	
	private final static char SEPARATOR = ',';
	private final static int EXPECTED_LENGTH = 3;
	
	public ExternalIdentifierMapper(){
		super(SEPARATOR, EXPECTED_LENGTH);
	}

	@Override
	protected ExternalIdentifierRecord map(String[] parsedLine) {
		// The PBN id must be an integer after trimming; anything else makes map throw
		// NumberFormatException.
		int pbnId = Integer.parseInt(StringUtils.trimToEmpty(parsedLine[0]));
		String externalIdentifier = StringUtils.trimToEmpty(parsedLine[1]);
		String externalNameSurname = StringUtils.trimToEmpty(parsedLine[2]);
		
		return new ExternalIdentifierRecord(externalIdentifier, 
				externalNameSurname, pbnId);
	}


}
