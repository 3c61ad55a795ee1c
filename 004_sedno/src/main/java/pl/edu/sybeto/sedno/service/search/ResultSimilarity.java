/*
 * Scores how closely the first search result matches a journal filter by averaging normalized edit
 * distances between the filter's ISSN and title and the first value of the matching result fields.
 */
package pl.edu.sybeto.sedno.service.search;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.service.similarity.LevenshteinDistanceComputer;

/**
 * Implementation of certain similarity level calculation. 
 */
public class ResultSimilarity {

	/**
	 * Score used when the result lacks a requested field, so a missing field counts as a full
	 * mismatch instead of being skipped.
	 */
	private static final double MAX_INCONSISTENCY = 1.0;
	
	public static Double getSimilarityJournalLevel(SearchResults results, JournalSearchFilter searchFilter) {
		List<Double> similarityLevels = new ArrayList<Double>();
		
		// Only the first result is scored; a null filter value adds no entry, so it does not
		// affect the average.
		Double issnSimilarity = getFirstValueSimilarityLevel(results.getResults().get(0), "journalIssn", searchFilter.getIssn());
		if (issnSimilarity != null) {
			similarityLevels.add(issnSimilarity);
		}
		Double titleSimilarity = getFirstValueSimilarityLevel(results.getResults().get(0), "journalTitle", searchFilter.getTitle());
		if (titleSimilarity != null) {
			similarityLevels.add(titleSimilarity);
		}
		
		Double sum = 0.0;
		for(Double sl : similarityLevels) {
			sum += sl;
		}
		// Example: ISSN distance 0.0 and title distance 0.4 give (0.0 + 0.4) / 2 = 0.2.
		return sum/similarityLevels.size();
	}

	private static Double getFirstValueSimilarityLevel(SearchResult searchResult, String name, String value) {
		if (value == null) {
			return null;
		}
		LevenshteinDistanceComputer c = new LevenshteinDistanceComputer();
		List<String> values = findValuesByName(searchResult, name);
		if (values == null || values.isEmpty()) {
			return MAX_INCONSISTENCY;
		}
		String first = values.get(0);
		return c.computeNormalizedEditDistance(value, first);
	}

	/**
	 * Returns the values of the first field whose name matches, or null when the result has no
	 * fields or none match.
	 */
	private static List<String> findValuesByName(SearchResult searchResult, String name) {
		if (searchResult.getFields() == null) {
			return null;
		}
		for(ResultField field : searchResult.getFields()) {
			if (field.getName().equals(name)) {
				return java.util.Arrays.asList(field.getValues());
			}
		}
		return null;
	}
}
