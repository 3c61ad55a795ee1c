/*
 * Passes the twelve English month names, in uppercase, to ImportantWordsWordClass together with
 * the caller's word insertion cost. getMonthNames builds a new set on each construction, and the
 * set holds no abbreviations such as "JAN" and no lowercase forms.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.HashSet;
import java.util.Set;

public class EnglishMonthsWordClass extends ImportantWordsWordClass {

	public EnglishMonthsWordClass(int wordInsertionCost) {
		super(wordInsertionCost, getMonthNames());
	}

	/**
	 * Full month names in uppercase, as the input is uppercased before lookup.
	 */
	private static Set<String> getMonthNames() {
		HashSet<String> months = new HashSet<String>();
		months.add("JANUARY");
		months.add("FEBRUARY");
		months.add("MARCH");
		months.add("APRIL");
		months.add("MAY");
		months.add("JUNE");
		months.add("JULY");
		months.add("AUGUST");
		months.add("SEPTEMBER");
		months.add("OCTOBER");
		months.add("NOVEMBER");
		months.add("DECEMBER");
		return months;
	}
}
