/*
 * Wraps a SimilarityService together with decision flags and two thresholds, all fixed in the
 * constructor and never changed afterwards. measureSimilarity hands the pair straight to the
 * wrapped service, and the other methods return the stored values, so a caller gets the score and
 * the rules for acting on it from one object.
 */
package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Default {@link SimilarityComponent} implementation
 *
 * @param <T> type of compared objects
 */
public class SimilarityComponentImpl<T, U> implements SimilarityComponent<T, U> {
	
	private final SimilarityService<T, U> similarityService;
	
	private final boolean canDecidePositive;
	private final boolean canDecideNegative;
	
	private final boolean canAlwaysDecide;
	
	private final double positiveThreshold;
	private final double negativeThreshold;
	

	/**
	 * The thresholds are taken negative first, then positive, which is the reverse of the field
	 * order, so check the order at each call site.
	 */
	public SimilarityComponentImpl(SimilarityService<T, U> similarityService,
			boolean canDecidePositive, boolean canDecideNegative,
			boolean canAlwaysDecide,
			double predicateNegativeThreshold, double predicatePositiveThreshold) {
		super();
		this.similarityService = similarityService;
		this.canDecidePositive = canDecidePositive;
		this.canDecideNegative = canDecideNegative;
		this.canAlwaysDecide = canAlwaysDecide;
		this.negativeThreshold = predicateNegativeThreshold;
		this.positiveThreshold = predicatePositiveThreshold;
	}
	
	@Override
	public Double measureSimilarity(T requested, U candidate) {
		return similarityService.measureSimilarity(requested, candidate);
	}

	@Override
	public boolean canDecidePositive() {
		return this.canDecidePositive;
	}

	@Override
	public boolean canDecideNegative() {
		return this.canDecideNegative;
	}
	
	@Override
	public boolean canAlwaysDecide() {
		return this.canAlwaysDecide;
	}

	/**
	 * @return the {@link #negativeThreshold}
	 */
	@Override
	public double negativeThreshold() {
		return negativeThreshold;
	}

	/**
	 * @return the {@link #positiveThreshold}
	 */
	@Override
	public double positiveThreshold() {
		return positiveThreshold;
	}

	@Override
	public String getDescription() {
		// The description names the wrapped service's runtime class and the accept and reject
		// flags; canAlwaysDecide and the thresholds are left out.
		return similarityService.getClass().getSimpleName() + ", can accept: " + this.canDecidePositive + ", can reject: " + this.canDecideNegative;
	}

	
}
