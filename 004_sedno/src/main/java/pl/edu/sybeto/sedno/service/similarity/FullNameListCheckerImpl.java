/*
 * Counts one-to-one matches between two lists of full names, with a pluggable FullNamesChecker
 * deciding whether two names match, and turns the count into a ratio. The names are copied into
 * arrays, and each matched pair of slots is nulled out, so a name takes part in at most one match.
 */
package pl.edu.sybeto.sedno.service.similarity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullNameListCheckerImpl implements FullNameListChecker {
	
	private static Logger logger = LoggerFactory.getLogger(FullNameListCheckerImpl.class);
	
	
	//********************** FIELDS *********************
	
	private final FullNamesChecker initialsSimilarityChecker;

	
	//********************* CONSTRUCTORS ******************
	
	public FullNameListCheckerImpl(FullNamesChecker initialsSimilarityChecker) {
		this.initialsSimilarityChecker = initialsSimilarityChecker;
	}
	
	
	//********************* LOGIC *******************

	@Override
	public double nameMatch(List<String> fullNamesA, List<String> fullNamesB) {
		int counter = countMatches(fullNamesA, fullNamesB);
		int maxNum = Math.max(fullNamesA.size(), fullNamesB.size());
		double matchRatio;
		// When both lists are empty the result is 0 instead of a division by zero; otherwise, for
		// example, 2 matches between lists of 3 and 2 names give 2/3.
		if (maxNum == 0) {
			matchRatio = 0;
		} else {
			matchRatio = ((double) counter / maxNum);
		}
		logger.debug(counter + " of " + maxNum + " matches: " + matchRatio);
		return matchRatio;
	}

	
	@Override
	public int countMatches(List<String> fullNamesA, List<String> fullNamesB) {
		// Working on copies leaves the caller's lists unchanged while matched slots are cleared.
		String[] fullNamesAArr = fullNamesA.toArray(new String[fullNamesA.size()]);
		String[] fullNamesBArr = fullNamesB.toArray(new String[fullNamesB.size()]);
		
		int counter = 0;
		
		for (int i=0; i<fullNamesAArr.length; i++) {
			// Pairing is greedy: each name in A takes the first still unmatched name in B that the
			// checker accepts. Once fnA has been nulled, the null check skips the remaining inner
			// iterations.
			for (int j=0; j<fullNamesBArr.length; j++) {
				String fnA = fullNamesAArr[i];
				String fnB = fullNamesBArr[j];
				if (fnA != null && fnB != null) {
					if (initialsSimilarityChecker.checkFullNames(fnA, fnB)) {
						counter++;
						logger.debug("Matched \"" + fnA + "\" with \"" + fnB + "\"");
						fullNamesAArr[i] = null;
						fullNamesBArr[j] = null;
					}
				}
				
			}
		}
		
		return counter;
	}

}
