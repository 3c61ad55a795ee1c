package pl.edu.sybeto.sedno.service.duplicate;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Work;

/**
 * From a publication to a list of approximate queries. To be later used by SearchService 
 *
 */
public class QueriesComputerImpl implements QueriesComputer {
	/**
	 * Checked only between rounds, so a round can overshoot it. With a limit of 2 and four words,
	 * the result has the full title plus four three-word queries, which is 5.
	 */
	private final int maxQueriesNumber;
	private final Function<String, String> wildcardRemover;
	
	public QueriesComputerImpl(int maxQueriesNumber) {
		this.maxQueriesNumber = maxQueriesNumber;
		this.wildcardRemover = new WildcardRemover();
	}
	
	// --------------------------------------
	
	/** Based on a candidate's title, gets a list of approximate queries: the whole title first,
	 * then the title's words with one, two, ... words removed, until at least
	 * <code>maxQueriesNumber</code> queries are gathered or no words are left.
	 * Wildcard characters are removed from all queries.
	 * */
	@Override
	public List<String> computeQueries(Work candidate) {
		List<String> result = new ArrayList<String>();
		if ((candidate != null) && (candidate.getOriginalTitle() != null)) {
			String title = candidate.getOriginalTitle();
			// Words are split on every non-alphanumeric character. Punctuation is therefore absent
			// from the sub-queries but kept in the full-title query.
			title = AuxStringOperations.replacePolishChars(title); 
			// whole title
			result.add(title);
			// split into words
			List<String> words = AuxStringOperations.split(title, "[^a-zA-Z0-9]");
			// start with whole title
			List<List<String>> currentListList = new ArrayList<List<String>>();
			currentListList.add(words);
			while (result.size() < maxQueriesNumber) {
				// remove single word, one per List gathered from this list list
				currentListList = AuxStringOperations.removeWord(currentListList);
				// Stops once no shorter sublists remain, so a one-word title yields only the full
				// title.
				if (currentListList.isEmpty() || (currentListList.get(0).size() == 0)) {
					break; }
				// join those lists and add Strings to result
				for (List<String> subtitle : currentListList) {
					result.add(AuxStringOperations.join(subtitle, " ")); }
			}
		}
		// Lists.transform returns a lazy view, so the wildcard remover runs on every element
		// access.
		return Lists.transform(result, wildcardRemover);
	}
	
	// ----------------------------------------
	
	private static class WildcardRemover implements Function<String, String> {

		@Override
		public String apply(String input) {
			return StringUtils.replaceEach(input, new String[] {"*", "?"}, new String[] {"", ""});
		}
		
	}
	
}
