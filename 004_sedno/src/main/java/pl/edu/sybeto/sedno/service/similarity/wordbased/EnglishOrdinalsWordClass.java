/*
 * Word class for single English ordinal words: FIRST to TWENTIETH, the tens up to NINETIETH, and
 * HUNDREDTH, THOUSANDTH and MILLIONTH. Every match is charged one flat word cost.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.HashSet;
import java.util.Set;

public class EnglishOrdinalsWordClass extends ImportantWordsWordClass {

	public EnglishOrdinalsWordClass(int wordInsertionCost) {
		super(wordInsertionCost, getOrdinals());
	}

	private static Set<String> getOrdinals() {
		// Entries must stay upper case because ImportantWordsWordClass upper-cases each token
		// before the set lookup, so first becomes FIRST and matches. Words missing from the set,
		// such as TWENTY, are left for other classes.
		HashSet<String> ordinals = new HashSet<String>();

		ordinals.add("FIRST");
		ordinals.add("SECOND");
		ordinals.add("THIRD");
		ordinals.add("FOURTH");
		ordinals.add("FIFTH");
		ordinals.add("SIXTH");
		ordinals.add("SEVENTH");
		ordinals.add("EIGHTH");
		ordinals.add("NINTH");
		ordinals.add("TENTH");
		ordinals.add("ELEVENTH");
		ordinals.add("TWELFTH");
		ordinals.add("THIRTEENTH");
		ordinals.add("FOURTEENTH");
		ordinals.add("FIFTEENTH");
		ordinals.add("SIXTEENTH");
		ordinals.add("SEVENTEENTH");
		ordinals.add("EIGHTEENTH");
		ordinals.add("NINETEENTH");
		ordinals.add("TWENTIETH");
		ordinals.add("THIRTIETH");
		ordinals.add("FORTIETH");
		ordinals.add("FIFTIETH");
		ordinals.add("SIXTIETH");
		ordinals.add("SEVENTIETH");
		ordinals.add("EIGHTIETH");
		ordinals.add("NINETIETH");
		ordinals.add("HUNDREDTH");
		ordinals.add("THOUSANDTH");
		ordinals.add("MILLIONTH");
		return ordinals;
	}

}
