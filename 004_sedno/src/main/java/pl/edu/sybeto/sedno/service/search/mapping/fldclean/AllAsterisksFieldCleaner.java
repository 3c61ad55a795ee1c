/*
 * Removes every asterisk from a query, but only when the query contains a hyphen; otherwise the
 * query comes back unchanged.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

public class AllAsterisksFieldCleaner implements StringFieldCleaner {
	
	@Override
	public String prepareTextField(String query) {
		if (query == null) {
			return null;
		}
		if (query.indexOf('-') > -1) {
			// Example: "ab-c*d*" becomes "ab-cd".
			return query.replaceAll("[\\*]", "");
		} else {
			return query;
		}
	}


}
