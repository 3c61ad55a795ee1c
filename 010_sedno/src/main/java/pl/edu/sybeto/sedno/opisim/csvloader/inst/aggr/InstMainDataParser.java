/*
 * Parses twelve-column, semicolon-separated institution main data lines into OpiMainDataRecord
 * objects. The first two columns become the Integer id and address id through Utils.toInteger, and
 * the remaining ten are passed on as raw text.
 */
package pl.edu.sybeto.sedno.opisim.csvloader.inst.aggr;

import pl.edu.sybeto.sedno.opisim.csvloader.AbstractParser;
import pl.edu.sybeto.sedno.opisim.utils.Utils;

public class InstMainDataParser extends AbstractParser<OpiMainDataRecord> {

	private static final char SEPARATOR = ';';
	private static final int NUMBER_OF_COLUMNS = 12;

	public InstMainDataParser() {
		super(SEPARATOR, NUMBER_OF_COLUMNS);
	}

	@Override
	protected OpiMainDataRecord map(String[] parsedLine) {
		// Ten arguments are Strings, so a swapped column would still compile; the order must
		// follow the constructor.
		return new OpiMainDataRecord(Utils.toInteger(parsedLine[0]),	// id
									Utils.toInteger(parsedLine[1]),	// adresId
									parsedLine[2],					// nazwa
									parsedLine[3],					// rodzaj
									parsedLine[4],					// status
									parsedLine[5],					// regon
									parsedLine[6],					// www
									parsedLine[7],					// email
									parsedLine[8],					// fax
									parsedLine[9],					// telefon
									parsedLine[10],					// dataZalozenia
									parsedLine[11]					// dataLikwidacji
				);
	}
}
