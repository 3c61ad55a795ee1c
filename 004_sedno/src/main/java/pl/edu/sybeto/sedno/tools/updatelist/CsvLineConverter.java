/*
 * Validates one already-split ministry list row of exactly four columns and converts it to an
 * UpdateRecord, throwing RuntimeException when any rule is broken.
 */
package pl.edu.sybeto.sedno.tools.updatelist;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;

public class CsvLineConverter implements Function<String[], UpdateRecord>{

	//pattern: List,Title,ISSN,Points
	@Override
	public UpdateRecord apply(String[] csvLine) {
		// simple validation
		if (csvLine == null){
			throw new RuntimeException("csvLine is null");
		}
		if (csvLine.length != 4){
			throw new RuntimeException("csvLine.length != 4");
		}
		// values
		String list = csvLine[0].toUpperCase();
		if (!(list.equals("A") || list.equals("B") || list.equals("C") || list.equals("Z"))){
			throw new RuntimeException("List must be equal to A, B, C or Z");
		}
		String title = csvLine[1];
		if (StringUtils.trimToNull(title) == null){
			throw new RuntimeException("Title must not be empty");
		}
		String issn = csvLine[2];
		if (StringUtils.trimToNull(issn) == null){
			throw new RuntimeException("ISSN must not be empty");
		}
		// Only lowercase x and en dashes are normalized; no format check is done, and title and
		// ISSN keep any surrounding spaces.
		issn = issn.replaceAll("[x]", "X");
		issn = issn.replaceAll("[–]", "-");
		
		// conversion of points
		if (StringUtils.trimToNull(csvLine[3]) == null){
			throw new RuntimeException("Points must not be empty");
		}
		int points = Integer.parseInt(csvLine[3]);
		
		return new UpdateRecord(list, title, issn, points);
	}

}
