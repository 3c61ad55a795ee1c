// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.features): builds the feature vector of an object in its context.
package pl.edu.sybeto.yadda.analysis.hmm.features;

import java.util.List;

public interface FeatureVectorBuilder<S, T> {
    void setFeatureCalculators(List<FeatureCalculator<S, T>> featureCalculators);

    FeatureVector getFeatureVector(S object, T context);
}
