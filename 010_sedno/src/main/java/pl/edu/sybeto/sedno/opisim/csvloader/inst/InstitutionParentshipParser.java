/*
 * Parses lines set up with ';' as separator and two columns into AddInstitutionParentshipRq
 * objects. The base parser splits each line, and map turns column 0 into the child id and column 1
 * into the parent id.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst;

import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;
import pl.edu.sybeto.sedno.opisim.services.addinstpar.AddInstitutionParentshipRq;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

/**
 * Maps a line of two columns: child institution id; parent institution id.
 */
public class InstitutionParentshipParser extends AbstractParser<AddInstitutionParentshipRq> {
	private static final char SEPARATOR = ';';
	private static final int NUMBER_OF_COLUMNS = 2;

	public InstitutionParentshipParser() {
		super(SEPARATOR, NUMBER_OF_COLUMNS);
	}

	@Override
	protected AddInstitutionParentshipRq map(String[] parsedLine) {
		// Both ids go through Utils.toInteger; the column order decides which is the child.
		return new AddInstitutionParentshipRq(Utils.toInteger(parsedLine[0]), Utils.toInteger(parsedLine[1]));
	}
}
