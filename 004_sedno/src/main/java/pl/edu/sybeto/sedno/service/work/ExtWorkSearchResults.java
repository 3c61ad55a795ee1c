/*
 * Wraps Yadda search results as ExtWorkSearchResult items, alongside the total count Yadda
 * reports.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import pl.edu.sybeto.sedno.inter.yadda.YaddaWorkSearchResult;
import pl.edu.sybeto.sedno.inter.yadda.YaddaWorkSearchResults;

public class ExtWorkSearchResults {
	private final int totalResults;
	private final List<ExtWorkSearchResult> searchResults;
	
	private class YaddaWorkSearchResultConverter implements Function<YaddaWorkSearchResult, ExtWorkSearchResult> {
		@Override
		public ExtWorkSearchResult apply(YaddaWorkSearchResult input) {
			// Maps the Bwmeta work id, title, type and authors one to one onto the result
			// constructor.
			return new ExtWorkSearchResult(input.getBwmetaWorkId(), 
					input.getTitle(), input.getWorkType(), input.getAuthors());
		}	
	}
	
	public ExtWorkSearchResults(YaddaWorkSearchResults yaddaResults) {
		totalResults = yaddaResults.getTotalResults();
		// transform is lazy; copyOf runs it at once, so every conversion happens here and the list
		// cannot be changed afterwards.
		searchResults =  ImmutableList.copyOf(Iterables.transform(yaddaResults.getSearchResults(), new YaddaWorkSearchResultConverter()));
	}

	public int getItemsCount() {
		// Counts the converted items held here, while getTotalResults passes on Yadda's own
		// figure.
		return searchResults.size();
	}
	public int getTotalResults() {
		return totalResults;
	}
	
	public List<ExtWorkSearchResult> getSearchResults() {
		return searchResults;
	}
}
