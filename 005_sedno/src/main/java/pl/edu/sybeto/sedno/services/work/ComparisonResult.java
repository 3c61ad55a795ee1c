/*
 * Pairs a match classification with a similarity score, plus a copy of that score rounded to two
 * decimals for toString.
 */
package pl.edu.sybeto.sedno.services.work;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ComparisonResult {

	/**
	 * Shared constants with zero similarity; toString prints them as MAYBE 0.00 and NO_MATCH 0.00.
	 */
	public static ComparisonResult MAYBE = new ComparisonResult(Classification.MAYBE, 0);
	public static ComparisonResult NO_MATCH = new ComparisonResult(Classification.NO_MATCH, 0);
	
	public static enum Classification {MATCH, MAYBE, NO_MATCH};
	
	private final Classification classification;
	
	private final double similarity;
	
	private final BigDecimal similarityRounded;
	
	public ComparisonResult(Classification classification, double similarity) {
		this.classification = classification;
		this.similarity = similarity;
    // BigDecimal takes the double's exact binary value before HALF_UP rounding, so 0.875 becomes
    // 0.88; a NaN or infinite similarity makes the constructor throw NumberFormatException.
    this.similarityRounded = new BigDecimal(similarity).setScale(2, RoundingMode.HALF_UP);
	}
	
	public Classification getClassification() {
		return classification;
	}
	
	public double getSimilarity() {
		return similarity;
	}
	
  public BigDecimal getSimilarityRounded() {
    return similarityRounded;
  }

  public boolean isMatch() {
	  return Classification.MATCH == classification;
	}
	
	public boolean isMaybe() {
	  return Classification.MAYBE == classification;
	}
	
	@Override
	public String toString() {
		return classification.name() + " " + similarityRounded; 
	}
	
}
