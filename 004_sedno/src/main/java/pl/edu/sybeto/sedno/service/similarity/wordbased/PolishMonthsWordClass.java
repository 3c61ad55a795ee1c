/*
 * Word class for Polish month names. The names are stored upper case and without diacritics
 * because ImportantWordsWordClass puts each token into that form before the lookup, and every
 * month that matches costs one flat amount.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.HashSet;
import java.util.Set;

public class PolishMonthsWordClass extends ImportantWordsWordClass {
	
	public PolishMonthsWordClass(int wordInsertionCost) {
		super(wordInsertionCost, getMonthNames());
	}

	private static Set<String> getMonthNames() {
		HashSet<String> months = new HashSet<String>();
		months.add("STYCZEN");
		months.add("LUTY");
		months.add("MARZEC");
		months.add("KWIECIEN");
		months.add("MAJ");
		months.add("CZERWIEC");
		months.add("LIPIEC");
		months.add("SIERPIEN");
		months.add("WRZESIEN");
		months.add("PAZDZIERNIK");
		months.add("LISTOPAD");
		months.add("GRUDZIEN");
		return months;
	}
}
