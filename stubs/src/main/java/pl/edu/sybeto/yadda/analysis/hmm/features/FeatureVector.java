// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.features): named feature values of one observation.
package pl.edu.sybeto.yadda.analysis.hmm.features;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FeatureVector {
    private final Map<String, Double> features = new LinkedHashMap<String, Double>();

    public void addFeature(String name, double value) {
        features.put(name, value);
    }

    /** The value of the feature, 0 when the vector does not have it. */
    public double getFeature(String name) {
        Double v = features.get(name);
        return v == null ? 0.0 : v;
    }

    public Set<String> getFeatureNames() {
        return features.keySet();
    }

    @Override
    public String toString() {
        return features.toString();
    }
}
