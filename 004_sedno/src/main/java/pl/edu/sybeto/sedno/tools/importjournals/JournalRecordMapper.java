/*
 * Parses a four-column comma-separated journal line into a JournalRecord, ignoring the first
 * column. Blank values become null, and the ISSN is normalized and then strictly validated.
 */
package pl.edu.sybeto.sedno.tools.importjournals;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.common.file.AbstractParser;

public class JournalRecordMapper extends AbstractParser<JournalRecord> {

	private final static String ISSN_REGEXP = "^\\d{4}[-]\\d{3}(\\d|X)$";
	
	private final static char SEPARATOR = ',';
	private final static int EXPECTED_LENGTH = 4;
	
	public JournalRecordMapper(){
		super(SEPARATOR, EXPECTED_LENGTH);
	}

	@Override
	protected JournalRecord map(String[] parsedLine) {
		String title = StringUtils.trimToNull(parsedLine[1]);
		String issn = StringUtils.trimToNull(parsedLine[2]);
		// Normalization comes first: lowercase x becomes X, en dashes become hyphens and spaces
		// are removed, so "1234–567x" becomes "1234-567X" and passes the pattern.
		if (issn != null){
			// cleanup
			issn = issn.replaceAll("[x]", "X");
			issn = issn.replaceAll("[\u2013]", "-"); // en-dash
			issn = issn.replaceAll("[ ]", ""); // space
		}

		// strict checking with regexp
		if (issn != null){
			// A malformed ISSN makes map throw instead of producing a record; a missing ISSN skips
			// both checks.
			if (!issn.matches(ISSN_REGEXP)){
				throw new RuntimeException("Wrong ISSN (\"" + issn + "\") - does not match regex");
			}
			if ("0000-0000".equals(issn)){
				throw new RuntimeException("Wrong ISSN (\"" + issn + "\") - we do not accept 0000-0000");
			}
		}
		String publisher = StringUtils.trimToNull(parsedLine[3]);
		
		return new JournalRecord(title, 
								 issn,
								 publisher);
	}
}
