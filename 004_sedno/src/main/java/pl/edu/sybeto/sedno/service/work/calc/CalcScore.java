/*
 * Holds a score as a lower and upper bound, each rounded to 8 significant digits (HALF_UP) and
 * then given exactly 4 decimal places. multiply and add build new instances rather than changing
 * this one, and every result passes back through a constructor, so it is rounded again.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalcScore {
	/**
	 * Values up to 9999.9999 keep all four decimals within 8 digits; larger ones lose decimals,
	 * e.g. 123456.789 becomes 123456.79 and then 123456.7900.
	 */
	private static final int MIN_MAX_SCORE_PRECISION = 8;
	private static final int MIN_MAX_SCORE_SCALE = 4;
	private BigDecimal minScore;
	private BigDecimal maxScore;

	/**
	 * The double's exact binary value is rounded first, so 0.1 becomes 0.10000000 and then 0.1000.
	 */
	public CalcScore(double minScore, double maxScore) {
		MathContext mc = new MathContext(MIN_MAX_SCORE_PRECISION, RoundingMode.HALF_UP);

		this.minScore = new BigDecimal(minScore, mc).setScale(MIN_MAX_SCORE_SCALE);
		this.maxScore = new BigDecimal(maxScore, mc).setScale(MIN_MAX_SCORE_SCALE);
	}

	public CalcScore(BigDecimal minScore, BigDecimal maxScore) {
		MathContext mc = new MathContext(MIN_MAX_SCORE_PRECISION, RoundingMode.HALF_UP);

		// setScale without a rounding mode throws ArithmeticException when nonzero digits remain
		// beyond the fourth decimal after the 8-digit rounding.
		this.minScore = minScore.round(mc).setScale(MIN_MAX_SCORE_SCALE);

		this.maxScore = maxScore.round(mc).setScale(MIN_MAX_SCORE_SCALE);
	}

	/**
	 * Both bounds are scaled by the same factor, e.g. 2.5000 × 0.75 = 1.875000, which is set to
	 * 1.8750.
	 */
	public CalcScore multiply(BigDecimal multiplier) {
		return new CalcScore(
				getMinScore()
						.multiply(multiplier)
						.setScale(MIN_MAX_SCORE_SCALE),
				getMaxScore()
						.multiply(multiplier)
						.setScale(MIN_MAX_SCORE_SCALE));
	}

	public CalcScore add(CalcScore calcScore) {
		return new CalcScore(getMinScore().add(calcScore.getMinScore()), getMaxScore().add(calcScore.getMaxScore()));
	}

	/**
	 * Both bounds must be strictly larger, so [1, 5] against [1, 3] is false.
	 */
	public boolean isGreater(CalcScore calcScore2) {
		return minScore.compareTo(calcScore2.getMinScore()) > 0
				&& maxScore.compareTo(calcScore2.getMaxScore()) > 0;
	}

	/**
	 * compareTo ignores scale, so 0.0000 counts as zero.
	 */
	public boolean isZero() {
		return minScore.compareTo(BigDecimal.ZERO) == 0 && maxScore.compareTo(BigDecimal.ZERO) == 0;
	}

	@Override
	public String toString() {
		return "CalcScore [minScore=" + minScore + ", maxScore=" + maxScore + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((maxScore == null) ? 0 : maxScore.hashCode());
		result = prime * result + ((minScore == null) ? 0 : minScore.hashCode());
		return result;
	}

	/**
	 * BigDecimal.equals also compares scale, which the constructors fix at 4 for every instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CalcScore other = (CalcScore) obj;
		if (maxScore == null) {
			if (other.maxScore != null)
				return false;
		} else if (!maxScore.equals(other.maxScore))
			return false;
		if (minScore == null) {
			if (other.minScore != null)
				return false;
		} else if (!minScore.equals(other.minScore))
			return false;
		return true;
	}

	public BigDecimal getMinScore() {
		return minScore;
	}

	public BigDecimal getMaxScore() {
		return maxScore;
	}

}
