// Stand-in for the maker's Yadda HMM toolkit (pl.edu.sybeto.yadda.analysis.hmm.training): a training element observed as a feature vector.
package pl.edu.sybeto.yadda.analysis.hmm.training;

import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVector;

public class SimpleHMMTrainingElement<S> implements HMMTrainingElement<S, FeatureVector> {
    private final FeatureVector observation;
    private final S label;
    private final boolean first;
    private S nextLabel;

    public SimpleHMMTrainingElement(FeatureVector observation, S label, boolean first) {
        this.observation = observation;
        this.label = label;
        this.first = first;
    }

    @Override
    public S getLabel() {
        return label;
    }

    @Override
    public S getNextLabel() {
        return nextLabel;
    }

    public void setNextLabel(S nextLabel) {
        this.nextLabel = nextLabel;
    }

    @Override
    public FeatureVector getObservation() {
        return observation;
    }

    @Override
    public boolean isFirst() {
        return first;
    }
}
