/*
 * Strips trailing asterisks from a query that contains a hyphen; other queries and null come back
 * unchanged.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

public class LastAsterisksFieldCleaner implements StringFieldCleaner {
	
	@Override
	public String prepareTextField(String query) {
		if (query == null) {
			return null;
		}
		
		if (query.indexOf('-') > -1) {
			String q = query;
			char lastChar = q.charAt(q.length()-1);
			// The loop cannot empty q, because the hyphen is not an asterisk and stripping stops
			// at it at the latest; "ab-*" becomes "ab-".
			while (lastChar == '*') {
				q = q.substring(0, q.length()-1);
				lastChar = q.charAt(q.length()-1);
			}
			return q;
		} else {
			return query;
		}
	}

	

}
