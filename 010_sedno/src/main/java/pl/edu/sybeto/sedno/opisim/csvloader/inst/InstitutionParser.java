/*
 * Maps one semicolon-separated, seven-column row to an AddInstitutionRq that holds only the
 * identifier, the name and the address.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst;

import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;
import pl.edu.sybeto.sedno.opisim.services.addinst.AddInstitutionRq;

public class InstitutionParser extends AbstractParser<AddInstitutionRq> {
	private static final char SEPARATOR = ';';
	private static final int NUMBER_OF_COLUMNS = 7;

	public InstitutionParser() {
		super(SEPARATOR, NUMBER_OF_COLUMNS);
	}

	@Override
	protected AddInstitutionRq map(String[] parsedLine) {
		// Column 0 must be an integer or Integer.valueOf throws; columns 6, 5, 4, 2 and 3 fill the
		// slots the aggregate mapper fills from nrDomu, ulica, kodPocztowy, kraj and miejscowosc.
		return new AddInstitutionRq(
			Integer.valueOf(parsedLine[0]), parsedLine[1], 
			parsedLine[6], parsedLine[5], parsedLine[4], parsedLine[2], parsedLine[3],
			null, null, null, null, null, null, null, 
			null, null, null);
	}

}
