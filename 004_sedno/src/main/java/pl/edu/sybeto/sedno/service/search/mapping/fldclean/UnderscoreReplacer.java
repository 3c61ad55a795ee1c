/*
 * Turns every underscore into a space, so "a_b" becomes "a b"; null stays null.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

public class UnderscoreReplacer implements StringFieldCleaner {

	@Override
	public String prepareTextField(String query) {
		if (query == null) {
			return null;
		}
		
		return query.replaceAll("[\\_]", " ");
	}

}
