/*
 * Prices each word with the first class in an ordered list that matches it, and appends a default
 * class at the end as the fallback. Insertion and replacement costs come from the chosen class,
 * while both maximum variants use the class at index zero.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.ArrayList;
import java.util.List;

public class CostComputerImpl implements CostComputer {



	private final List<WordClass> wordClasses;

	public CostComputerImpl(List<WordClass> wordClasses, WordClass defaultWordClass) {
		// The given list is changed in place by appending the default. A null list becomes a list
		// that holds only the default, which then sits at index zero.
		this.wordClasses = wordClasses != null ? wordClasses : new ArrayList<WordClass>();	
		this.wordClasses.add(defaultWordClass);
	}

	@Override
	public int insertionCost(String s) {
		WordClass wordClass = wordClasses.get(determineWordClassIndex(s));
		return wordClass.wordInsertionCost(s);
	}

	@Override
	public int replacementCost(String s, String t) {
		WordClass effectiveWordClass = wordClasses.get(determineWordClassIndex(s, t));
		return effectiveWordClass.wordsReplacementCost(s, t);
	}

	@Override
	public int maximumReplacementCost(String s, String t) {
		return this.wordClasses.get(0).wordsReplacementCost(s, t);
	}
	
	@Override
	public int maximumInsertionCost(String s) {
		return this.wordClasses.get(0).wordInsertionCost(s);
	}
	
	private int determineWordClassIndex(String s) {

		for (int i = 0; i < wordClasses.size(); i++) {
			if (wordClasses.get(i).matches(s)) {
				return i;
			}
		}

		return wordClasses.size() - 1;
	}

	/**
	 * For a pair, a class is chosen when it matches either word, so one matching word is enough.
	 */
	private int determineWordClassIndex(String s, String t) {

		for (int i = 0; i < wordClasses.size(); i++) {
			if (wordClasses.get(i).matches(s) || wordClasses.get(i).matches(t)) {
				return i;
			}
		}

		return wordClasses.size() - 1;
	}

}
