/*
 * Matches tokens made only of digits and prices each digit at the given cost.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

public class DigitsWordClass extends RegexBasedWordClass{

	private static final String REGEX = "\\d+";

	public DigitsWordClass(int letterInsertionCost) {
		super(REGEX, letterInsertionCost);
	}
}
