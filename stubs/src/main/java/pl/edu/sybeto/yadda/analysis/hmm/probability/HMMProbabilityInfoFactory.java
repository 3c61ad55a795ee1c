// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.probability): trains an HMM whose observations are
// feature vectors: initial and transition probabilities are counted (add-one smoothing), each state emits features independently,
// each feature normally distributed (Gaussian naive Bayes) with its mean and variance in that state.
package pl.edu.sybeto.yadda.analysis.hmm.probability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVector;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVectorBuilder;
import pl.edu.sybeto.yadda.analysis.hmm.training.HMMTrainingElement;

public final class HMMProbabilityInfoFactory {
    /** Added to every variance, so that a feature constant in the training data still tolerates other values. */
    private static final double VARIANCE_FLOOR = 0.01;

    private HMMProbabilityInfoFactory() {
    }

    /** The builder is the one that made the training vectors; the vectors carry the feature names. */
    public static <S> HMMProbabilityInfo<S, FeatureVector> getFVHMMProbability(HMMTrainingElement<S, FeatureVector>[] elements,
            FeatureVectorBuilder<?, ?> builder) {
        return new FeatureVectorHMM<S>(elements);
    }

    private static final class FeatureVectorHMM<S> implements HMMProbabilityInfo<S, FeatureVector> {
        private final Set<S> states = new HashSet<S>();
        private final Map<S, Integer> initialCounts = new HashMap<S, Integer>();
        private int sequences;
        private final Map<S, Map<S, Integer>> transitionCounts = new HashMap<S, Map<S, Integer>>();
        private final Map<S, Integer> transitionTotals = new HashMap<S, Integer>();
        private final Map<S, Map<String, double[]>> gaussians = new HashMap<S, Map<String, double[]>>();

        FeatureVectorHMM(HMMTrainingElement<S, FeatureVector>[] elements) {
            Map<S, Map<String, double[]>> sums = new HashMap<S, Map<String, double[]>>();
            Map<S, Integer> stateCounts = new HashMap<S, Integer>();
            for (HMMTrainingElement<S, FeatureVector> e : elements) {
                S s = e.getLabel();
                states.add(s);
                increment(stateCounts, s);
                if (e.isFirst()) {
                    sequences++;
                    increment(initialCounts, s);
                }
                if (e.getNextLabel() != null) {
                    Map<S, Integer> row = transitionCounts.get(s);
                    if (row == null) {
                        row = new HashMap<S, Integer>();
                        transitionCounts.put(s, row);
                    }
                    increment(row, e.getNextLabel());
                    increment(transitionTotals, s);
                    states.add(e.getNextLabel());
                }
                Map<String, double[]> stateSums = sums.get(s);
                if (stateSums == null) {
                    stateSums = new HashMap<String, double[]>();
                    sums.put(s, stateSums);
                }
                FeatureVector fv = e.getObservation();
                for (String f : fv.getFeatureNames()) {
                    double[] sum = stateSums.get(f);
                    if (sum == null) {
                        sum = new double[2];
                        stateSums.put(f, sum);
                    }
                    double x = fv.getFeature(f);
                    sum[0] += x;
                    sum[1] += x * x;
                }
            }
            for (Map.Entry<S, Map<String, double[]>> st : sums.entrySet()) {
                int n = stateCounts.get(st.getKey());
                Map<String, double[]> g = new HashMap<String, double[]>();
                for (Map.Entry<String, double[]> f : st.getValue().entrySet()) {
                    double mean = f.getValue()[0] / n;
                    double variance = Math.max(f.getValue()[1] / n - mean * mean, 0) + VARIANCE_FLOOR;
                    g.put(f.getKey(), new double[] { mean, variance });
                }
                gaussians.put(st.getKey(), g);
            }
        }

        private static <K> void increment(Map<K, Integer> counts, K key) {
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }

        private static <K> int count(Map<K, Integer> counts, K key) {
            Integer c = counts == null ? null : counts.get(key);
            return c == null ? 0 : c;
        }

        @Override
        public double getInitialLogProbability(S state) {
            return Math.log((count(initialCounts, state) + 1.0) / (sequences + states.size() + 1.0));
        }

        @Override
        public double getTransitionLogProbability(S from, S to) {
            return Math.log((count(transitionCounts.get(from), to) + 1.0) / (count(transitionTotals, from) + states.size() + 1.0));
        }

        @Override
        public double getEmissionLogProbability(S state, FeatureVector observation) {
            Map<String, double[]> g = gaussians.get(state);
            double log = 0;
            for (String f : observation.getFeatureNames()) {
                double[] mv = g == null ? null : g.get(f);
                double mean = mv == null ? 0 : mv[0];
                double variance = mv == null ? 1 : mv[1];
                double d = observation.getFeature(f) - mean;
                log += -0.5 * Math.log(2 * Math.PI * variance) - d * d / (2 * variance);
            }
            return log;
        }
    }
}
