/*
 * Turns one semicolon-separated line of eleven address fields into an OpiAddressDataRecord, with
 * the separator and column count handed to the base constructor.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

public class InstAddressDataParser extends AbstractParser<OpiAddressDataRecord> {

	private static final char SEPARATOR = ';';
	private static final int NUMBER_OF_COLUMNS = 11;

	public InstAddressDataParser() {
		super(SEPARATOR, NUMBER_OF_COLUMNS);
	}

	/**
	 * Only fields 0 and 3 go through Utils.toInteger; the rest pass as raw strings. An array
	 * shorter than eleven entries would throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected OpiAddressDataRecord map(String[] parsedLine) {
		return new OpiAddressDataRecord(Utils.toInteger(parsedLine[0]),		// Organisation.idSedno
										parsedLine[1],						// countryCode
										parsedLine[2],						// region
										Utils.toInteger(parsedLine[3]),		// placeId
										parsedLine[4],						// zipcode
										parsedLine[5],						// postOffice
										parsedLine[6],						// street
										parsedLine[7],						// streetNo
										parsedLine[8],						// apartmentNo
										parsedLine[9],						// voivodship
										parsedLine[10]						// commune
				);
	}
}
