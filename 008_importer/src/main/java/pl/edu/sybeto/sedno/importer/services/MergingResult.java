/*
 * Outcomes of DuplicatesMergerImpl.mergeDuplicatedBooks; only CORRECTLY_MERGED means data was
 * merged.
 */
package pl.edu.sybeto.sedno.importer.services;

public enum MergingResult {
	CORRECTLY_MERGED,
	SHOULD_BE_SWITCH_AND_MERGE_AGAIN,
	SHOULD_BE_MERGED_MANUALLY,
	SAME_ITEM
	
}
