/*
 * Word class for a fixed set of words. A token matches when it is in the set after Polish
 * characters are replaced and letters are upper-cased, and its costs do not depend on its letters.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.Set;

import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;

public class ImportantWordsWordClass implements WordClass {
	
	private final int wordInsertionCost;
	
	private final Set<String> words;
	
	public ImportantWordsWordClass(int wordInsertionCost, Set<String> words) {
		this.wordInsertionCost = wordInsertionCost;
		this.words = words;
	}

	@Override
	public boolean matches(String s) {
		String s1 = AuxStringOperations.replacePolishChars(s).toUpperCase();
		return words.contains(s1);
	}

	@Override
	public int wordInsertionCost(String s) {
		return wordInsertionCost;
	}

	@Override
	public int wordsReplacementCost(String s, String t) {
		// A replacement costs two insertions, for example 60 when the word cost is 30.
		return 2* wordInsertionCost;
	}

}
