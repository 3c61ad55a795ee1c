// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.training): one labelled observation of a training sequence.
package pl.edu.sybeto.yadda.analysis.hmm.training;

public interface HMMTrainingElement<S, T> {
    /** The hidden state (label) of this element. */
    S getLabel();

    /** The label of the next element of the same sequence, null at the end of a sequence. */
    S getNextLabel();

    T getObservation();

    /** Whether this element starts a sequence. */
    boolean isFirst();
}
