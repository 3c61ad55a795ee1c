package pl.edu.sybeto.sedno.service.similarity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.services.SimilarityService;

public class IdentifiersSimilarityService implements SimilarityService<Work, Work> {
	
	private Logger logger = LoggerFactory.getLogger(IdentifiersSimilarityService.class);

	/**
	 * <ul>
	 * <li>If both works have identifiers of the same type, then the result is either a full positive (equal values) or
	 *   an explicit denial (different values).</li>
	 * <li>If comparisons of identifiers of the same type give contradictory results (some values equal, some
	 *  different), then the result is null (no decision).</li> 
	 * <li>If there are no identifiers with the same type, then the result is null</li>
	 * <li>If there are no identifiers, then the result is null</li>
	 * </ul>
	 */
	@Override
	public Double measureSimilarity(Work a, Work b) {
		// Null means that no pair has given a verdict so far.
		Boolean currentResult = null;
		
		for (WorkIdentifier identifierA : effectiveIdentifiers(a.getIdentifiers())) {
			for (WorkIdentifier identifierB : effectiveIdentifiers(b.getIdentifiers())) {
				// Every identifier of A is compared with every identifier of B, not only
				// same-position pairs.
				Boolean newResult = compareIdentifiers(identifierA, identifierB);
				
				if (currentResult == null) {
                    // no result so far, remember new result
					currentResult = newResult;
				} else {
					// Inconclusive pairs (different or null type, missing value) never change or
					// contradict an earlier verdict.
					if (newResult != null) {
						if (!currentResult.equals(newResult)) {
							// detected inconsistency, return null at once
							logger.info("Detected inconsistency between identifiers");
							return null;
						}
					}
				}
			}
		}
		
		// The result is 1 when all conclusive pairs agree on equal values and 0 when all agree on
		// different ones.
		return booleanToDouble(currentResult);
	}


	private Double booleanToDouble(Boolean result) {
		if (result == null) {
			return null;
		}
		return result ? SimilarityService.FULL_EQUALITY : SimilarityService.NO_EQUALITY;
	}


	/**
	 * @return TRUE if identifier values equal, FALSE if they are defined and not equal, NULL if comparison impossible
	 */
	private Boolean compareIdentifiers(WorkIdentifier idA, WorkIdentifier idB) {
		WorkIdentifierType aType = idA.getType();
		WorkIdentifierType bType = idB.getType();
		String aValue = idA.getValue();
		String bValue = idB.getValue();
		
		// Identifiers of different types are never compared by value.
		if ( (aType != null) && aType.equals(bType)    // caution: type may be null!
			&& (aValue != null) && (bValue != null)    // safety checks against NULL != NULL
		) {
			if (aValue.equals(bValue)) {
				return true;
			} else {
				return false;
			}
		} else {
			// comparison inconclusive
			return null;
		}
	}
	
	
	/**
	 * A null identifier list acts as empty, which leads to a null result.
	 */
	private List<WorkIdentifier> effectiveIdentifiers(List<WorkIdentifier> identifiers) {
		return identifiers != null ? identifiers : new ArrayList<WorkIdentifier>();
	}

}
