/*
 * Prices word insertions and word replacements, plus their maximum variants, as integer costs.
 */
package pl.edu.sybeto.sedno.service.similarity.wordbased;

public interface CostComputer {

	int insertionCost(String s);

	int replacementCost(String s, String t);
	
	int maximumReplacementCost(String s, String t);
	
	int maximumInsertionCost(String s);
}
