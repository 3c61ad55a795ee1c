/*
 * Matches whole tokens of word characters joined by separators such as dash, slash, brackets, dot,
 * comma or underscore, for example A-1 or x/y.z, and prices them per character.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

public class SpecialStringWordClass extends RegexBasedWordClass{

	private static final String CHARS = "[\\w]+";
	
	private static final String SEPARATOR = "[-/\\Q()[]{}.,_\\E]";
	
	private static final String REGEX = SEPARATOR +"?" + CHARS + SEPARATOR + "+" + CHARS + "(" + SEPARATOR + "+" + CHARS + ")*" + SEPARATOR + "?";
	
	public SpecialStringWordClass(int letterInsertionCost) {
		super(REGEX, letterInsertionCost);
	}
}
