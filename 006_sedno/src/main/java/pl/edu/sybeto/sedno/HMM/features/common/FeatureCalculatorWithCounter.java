/*
 * Adds a count of positive results to a feature calculator.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public interface FeatureCalculatorWithCounter<S, T> extends FeatureCalculator<S, T> {
    public int getCountPositive();
}
