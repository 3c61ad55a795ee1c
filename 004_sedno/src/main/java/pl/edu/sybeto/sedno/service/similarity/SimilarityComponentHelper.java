/*
 * Wraps one similarity service and builds SimilarityComponentImpl instances around it through
 * shortcut methods. Each shortcut fixes which of three decision flags is set and supplies the
 * matching thresholds.
 */
package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.services.SimilarityService;

public class SimilarityComponentHelper<T, U> {
	
	private final SimilarityService<T, U> similarityService;
	
	public SimilarityComponentHelper(SimilarityService<T, U> similarityService) {
		this.similarityService = similarityService;
	}
	
	/**
	 * Static factory equivalent to the constructor, which lets the type arguments be inferred from
	 * the service.
	 */
	public static <T, U> SimilarityComponentHelper<T, U> construct(SimilarityService<T, U> similarityService) {
		return new SimilarityComponentHelper<T, U>(similarityService);
	}
	
	//************************ SHORTCUT METHODS ******************
	
	public SimilarityComponent<T, U> canAcceptAndReject(double negativeThreshold, double positiveThreshold) {
		return new SimilarityComponentImpl<T, U>(similarityService, true, true, false, negativeThreshold, positiveThreshold);
	}
	
	public SimilarityComponent<T, U> canAcceptOnly(double positiveThreshold) {
		// 0.0 fills the threshold slot this shortcut has no parameter for, as it does in
		// canRejectOnly and canAlwaysDecide.
		return new SimilarityComponentImpl<T, U>(similarityService, true, false, false, 0.0, positiveThreshold);
	}
	
	public SimilarityComponent<T, U> canRejectOnly(double negativeThreshold) {
		return new SimilarityComponentImpl<T, U>(similarityService, false, true, false, negativeThreshold, 0.0);
	}
	
	public SimilarityComponent<T, U> canAlwaysDecide() {
		return new SimilarityComponentImpl<T, U>(similarityService, false, false, true, 0.0, 0.0);
	}


}
