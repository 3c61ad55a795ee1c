/*
 * Finds institutions matching an affiliation name by running the injected match algorithm on a
 * query built from that name. The result is flattened into one list, with any definite match first
 * and the sorted candidates after it, then cut to the caller's limit.
 */
package pl.edu.sybeto.sedno.service.work;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.work.InstitutionMatchService;
import pl.edu.sybeto.sedno.services.work.MatchCalcResult;
import pl.edu.sybeto.sedno.services.work.WorkMatchAlgorithm;

public class InstitutionMatchServiceImpl implements InstitutionMatchService {

	@Autowired
	private WorkMatchAlgorithm workMatchAlgorithm;
	
	@Override
	public List<Institution> calculateCandidates(
			String nameInPublicationPrefix, boolean isPrefix, int limit) {
		WorkInstitution affInstQuery = new WorkInstitution(nameInPublicationPrefix);
		MatchCalcResult calcResult = workMatchAlgorithm.calculate(affInstQuery);
		// An empty result returns the shared immutable empty list, so callers must not modify it.
		if (calcResult.isEmpty()){
			return Collections.EMPTY_LIST;
		} else {
			List<Institution> ordered = toOrderedList(calcResult);
			// With 3 ordered hits, a limit of 2 keeps the first two and a limit of 5 keeps all
			// three.
			return ordered.subList(0, Math.min(limit, ordered.size()));
		}
	}

	@Override
	public int matchInstitutions(Work work) {
		// not implemented
		return 0;
	}
	
	private List<Institution> toOrderedList(MatchCalcResult calcResult){
		List<Institution> ret = Lists.newArrayList();
		//best hit first
		if (calcResult.isDefinite()){
			ret.add((Institution) calcResult.getDefiniteMatch());
		}
		
		if (calcResult.hasCandidates()){
			List<Institution> candidates = Lists.newArrayList((List) calcResult.getCandidates());
			//then candidates
			Collections.sort(candidates);
			ret.addAll(candidates);
		}		
		return ret;	
	}

}
