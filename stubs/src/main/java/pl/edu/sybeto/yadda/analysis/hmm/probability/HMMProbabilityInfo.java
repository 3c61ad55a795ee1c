// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.probability): the probabilities of a trained HMM
// (natural logarithms, so that long sequences do not underflow).
package pl.edu.sybeto.yadda.analysis.hmm.probability;

public interface HMMProbabilityInfo<S, T> {
    /** log P(first state = state) */
    double getInitialLogProbability(S state);

    /** log P(next state = to | state = from) */
    double getTransitionLogProbability(S from, S to);

    /** log of the likelihood of the observation in the state */
    double getEmissionLogProbability(S state, T observation);
}
