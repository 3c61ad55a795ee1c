// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm): decoding with a trained HMM.
package pl.edu.sybeto.yadda.analysis.hmm;

import java.util.List;

import pl.edu.sybeto.yadda.analysis.hmm.probability.HMMProbabilityInfo;

public interface HMMService {
    /** The most probable sequence of states (one of the given states per observation) for the observations. */
    <S, T> List<S> viterbiMostProbableStates(HMMProbabilityInfo<S, T> probabilities, List<S> states, List<T> observations);
}
