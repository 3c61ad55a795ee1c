/*
 * Builds the standard word-class list for comparing titles. The list holds classes for special
 * tokens, Roman numerals, years, months, ordinals and digits, followed by a plain-text fallback
 * built on a Levenshtein computer with insertion cost 1 and replacement cost 2. CostComputerImpl
 * takes the first class that matches, so the list order sets priority.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.service.similarity.EditDistanceComputer;
import pl.edu.sybeto.sedno.service.similarity.GeneralLevenshteinDistanceComputer;

public class DefaultCostComputer extends CostComputerImpl {
	
	
	private final static int PLAINTEXT_INSERTION_COST = 1;

	private final static int PLAINTEXT_REPLACEMENT_COST = 2;
	
	private final static int SPECIAL_CHAR_COST = 3;
	
	private final static int ROMANNUM_CHAR_COST = 3;
	
	private final static int YEAR_CHAR_COST = 3;
	
	private final static int DIGIT_CHAR_COST = 3;
	
	private final static int MONTH_WORD_COST = 30;

	private final static int ORDINAL_WORD_COST = 30;
	
	public DefaultCostComputer() {
		super(defaultWordClassesList(), defaultWordClass());
	}
	
	private static WordClass defaultWordClass() {
		EditDistanceComputer baseEditDistanceComputer = new GeneralLevenshteinDistanceComputer(PLAINTEXT_INSERTION_COST, PLAINTEXT_REPLACEMENT_COST);
		return new BaseWordClass(baseEditDistanceComputer);
		
	}
	
	/**
	 * Special strings, roman numerals, years, months, ordinals and digits are considered important words.
	 * Plain text words fall back to the default word class.
	 */
	private static List<WordClass> defaultWordClassesList() {	
		List<WordClass> wordClasses = new ArrayList<WordClass>();		
		// Special strings are checked first and digits last, so any earlier class that matches a
		// token claims it before the generic digits rule is reached.
		wordClasses.add(new SpecialStringWordClass(SPECIAL_CHAR_COST));
		
		wordClasses.add(new RomanNumeralsWordClass(ROMANNUM_CHAR_COST));
		wordClasses.add(new YearWordClass(YEAR_CHAR_COST));
		
		wordClasses.add(new PolishMonthsWordClass(MONTH_WORD_COST));
		wordClasses.add(new EnglishMonthsWordClass(MONTH_WORD_COST));
		
		// English ordinal words use MONTH_WORD_COST, which equals ORDINAL_WORD_COST at 30. Short
		// ordinals such as 2nd cost 30 - 22 = 8 per character.
		wordClasses.add(new EnglishOrdinalsWordClass(MONTH_WORD_COST));
		wordClasses.add(new EnglishShortOrdinalsWordClass(ORDINAL_WORD_COST-22));
		wordClasses.add(new PolishOrdinalsWordClass(ORDINAL_WORD_COST));
		
		wordClasses.add(new DigitsWordClass(DIGIT_CHAR_COST));
		
		return wordClasses;
	}
}
