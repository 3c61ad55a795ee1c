/*
 * Contract for computing a work's lower and upper score for one institution; implementations may
 * signal rejected input with IllegalArgumentException.
 */
package pl.edu.sybeto.sedno.service.work.calc;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;

public interface WorkInstScoreCalculator {
	public CalcScore calculateScore(Work work, Institution institution) throws IllegalArgumentException;
}
