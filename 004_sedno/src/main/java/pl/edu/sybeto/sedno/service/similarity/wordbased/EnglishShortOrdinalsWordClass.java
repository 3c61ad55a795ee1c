/*
 * Matches whole tokens that are numeric English ordinals, such as 1st, 22nd, 103rd, 12th or 40th,
 * and prices them per character.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

public class EnglishShortOrdinalsWordClass extends RegexBasedWordClass {

	private static final String REGEX = "(1st)|([2-9]1st)|([\\d]{2,}?1st)|"
			+ "(2nd)|([2-9]2nd)|([\\d]{2,}?2nd)|" + "(3rd)|([2-9]3rd)|([\\d]{2,}?3rd)|"
			+ "(11th)|(12th)|(13th)|" + "(\\d*[0,4-9]th)";

	public EnglishShortOrdinalsWordClass(int letterInsertionCost) {
		super(REGEX, letterInsertionCost);		
	}

}
