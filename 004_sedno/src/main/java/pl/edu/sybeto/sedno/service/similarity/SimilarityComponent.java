package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * A similarity service plus flags saying when its score may end the search in
 * AbstractComponentSimilarityService.
 */
public interface SimilarityComponent<T, U> extends SimilarityService<T, U> {
	
	public boolean canDecidePositive();
	
	public boolean canDecideNegative();
	
	/**
	 * When true, any non-null score is final, even if it lies between the thresholds.
	 */
	public boolean canAlwaysDecide();
	
	/**
	 * It should not be used when {@link #canDecidePositive()} returns false.
	 */
	public double positiveThreshold();
	
	/**
	 * It should not be used when {@link #canDecideNegative()} returns false.
	 */
	public double negativeThreshold();
	
	public String getDescription();

}
