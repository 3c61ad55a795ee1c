// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm): the Viterbi algorithm over log-probabilities.
package pl.edu.sybeto.yadda.analysis.hmm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.edu.sybeto.yadda.analysis.hmm.probability.HMMProbabilityInfo;

public class HMMServiceImpl implements HMMService {

    @Override
    public <S, T> List<S> viterbiMostProbableStates(HMMProbabilityInfo<S, T> p, List<S> states, List<T> observations) {
        int n = observations.size();
        int k = states.size();
        if (n == 0 || k == 0) {
            return new ArrayList<S>();
        }
        double[][] score = new double[n][k];
        int[][] back = new int[n][k];
        for (int s = 0; s < k; s++) {
            score[0][s] = p.getInitialLogProbability(states.get(s)) + p.getEmissionLogProbability(states.get(s), observations.get(0));
        }
        for (int t = 1; t < n; t++) {
            for (int s = 0; s < k; s++) {
                int best = 0;
                double bestScore = Double.NEGATIVE_INFINITY;
                for (int r = 0; r < k; r++) {
                    double v = score[t - 1][r] + p.getTransitionLogProbability(states.get(r), states.get(s));
                    if (v > bestScore) {
                        bestScore = v;
                        best = r;
                    }
                }
                back[t][s] = best;
                score[t][s] = bestScore + p.getEmissionLogProbability(states.get(s), observations.get(t));
            }
        }
        int last = 0;
        for (int s = 1; s < k; s++) {
            if (score[n - 1][s] > score[n - 1][last]) {
                last = s;
            }
        }
        List<S> path = new ArrayList<S>(n);
        for (int t = n - 1; t >= 0; t--) {
            path.add(states.get(last));
            last = back[t][last];
        }
        Collections.reverse(path);
        return path;
    }
}
