package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * This similarity service considers the minimum of the return values of two other services.
 * 
 * This is usually a simple and straightforward way to aggregate results of two other services 
 * in the situation when any of them can give a real value, but both give null for some pairs
 * of objects (e.g., because the fields being analyzed by both services are null). 
 * 
 */
public class MinimumSimilarityService<T, U> implements SimilarityService<T, U> {
	
	private final SimilarityService<T, U> similarityServiceA;
	private final SimilarityService<T, U> similarityServiceB;
	
	public MinimumSimilarityService(SimilarityService<T, U> similarityServiceA, SimilarityService<T, U> similarityServiceB) {
		this.similarityServiceA = similarityServiceA;
		this.similarityServiceB = similarityServiceB;
	}



	@Override
	public Double measureSimilarity(T a, U b) {
		// Both services are always called, even when the first returns null.
		Double resultA = similarityServiceA.measureSimilarity(a, b);
		Double resultB = similarityServiceB.measureSimilarity(a, b);
		
		// A null from one service means the other's value is used as is. Null is returned only
		// when both give null.
		if (resultA != null && resultB != null) {
			return Math.min(resultA, resultB);
		} else if (resultA == null && resultB == null) {
			return null;
		} else if (resultA != null) {
			return resultA;
		} else {
			return resultB;
		}
	}
	
	
	
}
