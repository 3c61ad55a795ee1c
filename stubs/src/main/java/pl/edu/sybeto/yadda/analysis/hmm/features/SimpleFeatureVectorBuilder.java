// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.features): the plain FeatureVectorBuilder: one feature
// per calculator, named by it, valued by it.
package pl.edu.sybeto.yadda.analysis.hmm.features;

import java.util.ArrayList;
import java.util.List;

public class SimpleFeatureVectorBuilder<S, T> implements FeatureVectorBuilder<S, T> {
    private List<FeatureCalculator<S, T>> featureCalculators = new ArrayList<FeatureCalculator<S, T>>();

    @Override
    public void setFeatureCalculators(List<FeatureCalculator<S, T>> featureCalculators) {
        this.featureCalculators = featureCalculators;
    }

    @Override
    public FeatureVector getFeatureVector(S object, T context) {
        FeatureVector vector = new FeatureVector();
        for (FeatureCalculator<S, T> c : featureCalculators) {
            vector.addFeature(c.getFeatureName(), c.calculateFeatureValue(object, context));
        }
        return vector;
    }
}
