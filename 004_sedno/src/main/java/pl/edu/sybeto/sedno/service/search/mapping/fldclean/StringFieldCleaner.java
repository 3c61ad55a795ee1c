/*
 * Contract for a step that takes a query string and returns a rewritten one.
 */
package pl.edu.sybeto.sedno.service.search.mapping.fldclean;

public interface StringFieldCleaner {
	
	String prepareTextField(String query);

}
