package pl.edu.sybeto.sedno.services;

/**
 * Generyczne narzędzie do porównywania podobieństwa obiektów.
 * 
 *
 * @param <T>
 */

public interface SimilarityService<T, U> {
	public static final double DUPLICATE_THRES_MAGIC_NUMBER = 0.978;

	/**
	 * Reference values for measureSimilarity results: 1 for full equality, 0 for none.
	 */
	public static final Double FULL_EQUALITY = new Double(1);
	public static final Double NO_EQUALITY = new Double(0);

	public Double measureSimilarity(T innerPattern, U target);
}
