package pl.edu.sybeto.sedno.service.similarity;

import java.util.List;

/**
 * Checks how many elements from listA match elements from listB. 
 * Matched elements are not reused during check, so every instance of element in listA will be matched maximum once (and
 * vice versa)
 */
public interface FullNameListChecker {	
	
	/**
	 * @return the percentage of matches (#matches/max(|A|, |B|)).
	 * If the size of both lists of full names is 0, then the result is 0.
	 */
	public double nameMatch(List<String> fullNamesA, List<String> fullNamesB);
	
	/**
	 * The raw number of one-to-one matches behind nameMatch.
	 */
	public int countMatches(List<String> fullNamesA, List<String> fullNamesB);
	

}
