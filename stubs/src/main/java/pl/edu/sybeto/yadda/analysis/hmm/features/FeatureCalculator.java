// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.features): computes one named feature of an object in its context.
package pl.edu.sybeto.yadda.analysis.hmm.features;

public interface FeatureCalculator<S, T> {
    String getFeatureName();

    double calculateFeatureValue(S object, T context);
}
