/*
 * Looks up institutions for an affiliation name prefix: wraps it in a WorkInstitution query, runs
 * the injected match algorithm, and flattens the result into one list with the definite match
 * ahead of the sorted candidates.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.work.MatchCalcResult;
import pl.edu.sybeto.sedno.services.work.WorkMatchAdapter;
import pl.edu.sybeto.sedno.services.work.WorkMatchAlgorithm;

public class WorkMatchAdapterImpl implements WorkMatchAdapter{

	
	@Autowired
	private WorkMatchAlgorithm workMatchAlgorithm;

	
	@Override
	public int matchInstitutions(Work work) {
		return 0;
	}

	@Override
	public List<Institution> calculateCandidates(String nameInPublicationPrefix) {
		WorkInstitution affInstQuery = new WorkInstitution(nameInPublicationPrefix);
		MatchCalcResult calcResult = workMatchAlgorithm.calculate(affInstQuery);
		// An empty result returns an immutable empty list, so callers must not add to it.
		if(calcResult.isEmpty())
			return Collections.emptyList();
		else 
			return toOrderedList(calcResult);
	}
	
	// definite match first, then the sorted candidates
	private List<Institution> toOrderedList(MatchCalcResult calcResult){
		List<Institution> ret = Lists.newArrayList();
		if(calcResult.isDefinite()){
			// The cast requires the algorithm's definite match to be an Institution.
			ret.add((Institution) calcResult.getDefiniteMatch());
		}	
		if(calcResult.hasCandidates()){
			// Candidates are copied first so sorting never reorders the result's own list; sorting
			// uses Institution's natural ordering.
			List<Institution> candidates = Lists.newArrayList((List) calcResult.getCandidates());
			Collections.sort(candidates);
			ret.addAll(candidates);
		}
		
		return ret;
	}

}
