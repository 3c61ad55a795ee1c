/*
 * Word class for Polish ordinal words, stored upper case and without diacritics to match how
 * ImportantWordsWordClass normalizes a token before the lookup. Each number appears in its three
 * gender forms, ending in Y, A and E, and every match is charged the same flat cost whatever the
 * word.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

import java.util.HashSet;
import java.util.Set;

public class PolishOrdinalsWordClass extends ImportantWordsWordClass {
	
	public PolishOrdinalsWordClass(int wordInsertionCost) {
		super(wordInsertionCost, getOrdinals());
	}
	
	private static Set<String> getOrdinals(){
		// A HashSet gives constant-time lookups, and the order of entries has no effect.
		HashSet<String> ordinals = new HashSet<String>();

		// First to tenth, in three forms each.
		ordinals.add("PIERWSZY");
		ordinals.add("PIERWSZA");
		ordinals.add("PIERWSZE");
		ordinals.add("DRUGI");
		ordinals.add("DRUGA");
		ordinals.add("DRUGIE");
		ordinals.add("TRZECI");
		ordinals.add("TRZECIA");
		ordinals.add("TRZECIE");
		ordinals.add("CZWARTY");
		ordinals.add("CZWARTA");
		ordinals.add("CZWARTE");
		ordinals.add("PIATY");
		ordinals.add("PIATA");
		ordinals.add("PIATE");
		ordinals.add("SZOSTY");
		ordinals.add("SZOSTA");
		ordinals.add("SZOSTE");
		ordinals.add("SIODMY");
		ordinals.add("SIODMA");
		ordinals.add("SIODME");
		ordinals.add("OSMY");
		ordinals.add("OSMA");
		ordinals.add("OSME");
		ordinals.add("DZIEWIATY");
		ordinals.add("DZIEWIATA");
		ordinals.add("DZIEWIATE");
		ordinals.add("DZIESIATY");
		ordinals.add("DZIESIATA");
		ordinals.add("DZIESIATE");
		
		// Eleventh to nineteenth, in three forms each.
		ordinals.add("JEDENASTY");
		ordinals.add("JEDENASTA");
		ordinals.add("JEDENASTE");
		ordinals.add("DWUNASTY");
		ordinals.add("DWUNASTA");
		ordinals.add("DWUNASTE");
		ordinals.add("TRZYNASTY");
		ordinals.add("TRZYNASTA");
		ordinals.add("TRZYNASTE");
		ordinals.add("CZTERNASTY");
		ordinals.add("CZTERNASTA");
		ordinals.add("CZTERNASTE");
		ordinals.add("PIETNASTY");
		ordinals.add("PIETNASTA");
		ordinals.add("PIETNASTE");
		ordinals.add("SZESNASTY");
		ordinals.add("SZESNASTA");
		ordinals.add("SZESNASTE");
		ordinals.add("SIEDEMNASTY");
		ordinals.add("SIEDEMNASTA");
		ordinals.add("SIEDEMNASTE");
		ordinals.add("OSIEMNASTY");
		ordinals.add("OSIEMNASTA");
		ordinals.add("OSIEMNASTE");
		ordinals.add("DZIEWIETNASTY");
		ordinals.add("DZIEWIETNASTA");
		ordinals.add("DZIEWIETNASTE");
		
		// The tens from twentieth to ninetieth, then hundredth, thousandth and millionth. Only
		// single-word forms are listed, so a two-word ordinal is never matched as a whole.
		ordinals.add("DWUDZIESTY");
		ordinals.add("DWUDZIESTA");
		ordinals.add("DWUDZIESTE");
		ordinals.add("TRZYDZIESTY");
		ordinals.add("TRZYDZIESTA");
		ordinals.add("TRZYDZIESTE");
		ordinals.add("CZTERDZIESTY");
		ordinals.add("CZTERDZIESTA");
		ordinals.add("CZTERDZIESTE");
		ordinals.add("PIECDZIESIATY");
		ordinals.add("PIECDZIESIATA");
		ordinals.add("PIECDZIESIATE");
		ordinals.add("SZESCDZIESIATY");
		ordinals.add("SZESCDZIESIATA");
		ordinals.add("SZESCDZIESIATE");
		ordinals.add("SIEDEMDZIESIATY");
		ordinals.add("SIEDEMDZIESIATA");
		ordinals.add("SIEDEMDZIESIATE");
		ordinals.add("OSIEMDZIESIATY");
		ordinals.add("OSIEMDZIESIATA");
		ordinals.add("OSIEMDZIESIATE");
		ordinals.add("DZIEWIECDZIESIATY");
		ordinals.add("DZIEWIECDZIESIATA");
		ordinals.add("DZIEWIECDZIESIATE");
		ordinals.add("SETNY");
		ordinals.add("SETNA");
		ordinals.add("SETNE");
		ordinals.add("TYSIECZNY");
		ordinals.add("TYSIECZNA");
		ordinals.add("TYSIECZNE");
		ordinals.add("MILIONOWY");
		ordinals.add("MILIONOWA");
		ordinals.add("MILIONOWE");
		
		// A token missing from this set falls through to the next class in the cost computer's
		// list, which in DefaultCostComputer is the digits class.
		return ordinals;
	}
}
