package pl.edu.sybeto.sedno.opisim.csvloader.empl;

import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;
import pl.edu.sybeto.sedno.opisim.services.addempl.AddEmploymentRequest;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

/**
 * Maps a line of four columns: person id; org unit id; from (yyyy-MM-dd); to (yyyy-MM-dd, empty
 * while the employment lasts).
 */
public class EmploymentParser extends AbstractParser<AddEmploymentRequest> {
	private static final char SEPARATOR = ';';
	private static final int NUMBER_OF_COLUMNS = 4;

	public EmploymentParser() {
		super(SEPARATOR, NUMBER_OF_COLUMNS);
	}

	@Override
	protected AddEmploymentRequest map(String[] parsedLine) {
		return new AddEmploymentRequest(Utils.toInteger(parsedLine[0]), Utils.toInteger(parsedLine[1]),
				Utils.toDate(parsedLine[2]), Utils.toDate(parsedLine[3]));
	}
}
