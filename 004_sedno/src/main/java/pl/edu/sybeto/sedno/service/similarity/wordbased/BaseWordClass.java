/*
 * Fallback word class that accepts every word. It prices an edit by running the wrapped edit
 * distance computer over both words, after Polish characters are replaced and letters are
 * upper-cased.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;
import pl.edu.sybeto.sedno.service.similarity.EditDistanceComputer;

public class BaseWordClass implements WordClass {

	private final EditDistanceComputer baseEditDistanceComputer;

	public BaseWordClass(EditDistanceComputer baseEditDistanceComputer) {
		this.baseEditDistanceComputer = baseEditDistanceComputer;
	}

	@Override
	public boolean matches(String s) {
		return true;
	}

	@Override
	public int wordInsertionCost(String s) {
		// Inserting a word is priced as replacing it with the empty string.
		return wordsReplacementCost(s, "");
	}

	@Override
	public int wordsReplacementCost(String s, String t) {
		String aPrep = AuxStringOperations.replacePolishChars(s).toUpperCase();
		String bPrep = AuxStringOperations.replacePolishChars(t).toUpperCase();
		return baseEditDistanceComputer.computeEditDistance(aPrep, bPrep);
	}
}
