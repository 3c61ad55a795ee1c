/*
 * Maps each choice for whether a book is collective to the string field values it matches;
 * TRUE_OR_UNKNOWN matches both "true" and "unknown".
 */
package pl.edu.sybeto.sedno.web.search.request.dto;

import java.util.HashSet;
import java.util.Set;

public enum IsBookCollective {
	TRUE("true"), 
	FALSE("false"), 
	UNKNOWN("unknown"), 
	TRUE_OR_UNKNOWN("true", "unknown");
	
	private Set<String> fieldValues = new HashSet<String>();

	/**
	 * Each vararg value goes into the set, so a repeated value is stored once.
	 */
	private IsBookCollective(String ...values) {
		for (String value : values) {
			fieldValues.add(value);
		}
	}

	public Set<String> getFieldValues() {
		return fieldValues;
	}
}
