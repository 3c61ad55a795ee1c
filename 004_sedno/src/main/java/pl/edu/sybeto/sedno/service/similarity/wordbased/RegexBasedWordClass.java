/*
 * Word class matched by a regular expression that must cover the whole token, with costs in
 * proportion to length. At a cost of 3, inserting abc costs 9 and replacing ab with abc costs (2 +
 * 3) * 3 = 15.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.regex.Pattern;

public class RegexBasedWordClass implements WordClass {

	private final Pattern pattern;

	private final int letterInsertionCost;
	
	public RegexBasedWordClass(String regex, int letterInsertionCost) {
		this.pattern = Pattern.compile(regex);
		this.letterInsertionCost = letterInsertionCost;
	}

	@Override
	public boolean matches(String s) {
		return pattern.matcher(s).matches();
	}

	@Override
	public int wordInsertionCost(String s) {
		return s.length() * letterInsertionCost;
	}

	@Override
	public int wordsReplacementCost(String s, String t) {
		return (s.length() + t.length()) * letterInsertionCost;
	}
	
}
