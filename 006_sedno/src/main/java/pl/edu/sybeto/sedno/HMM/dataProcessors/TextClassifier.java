/*
 * Labels the tokens of a text with the most probable label sequence from a hidden Markov model.
 * parseClassily splits the text into unlabeled tokens through Record.fillTokens and hands the
 * record to classily. classily builds one feature vector per token with the shared builder and
 * asks the HMM service for the Viterbi path over allLabels using the stored probabilities. The
 * record is changed in place and returned.
 */
package pl.edu.sybeto.sedno.HMM.dataProcessors;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.HMMService;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVector;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVectorBuilder;
import pl.edu.sybeto.yadda.analysis.hmm.probability.HMMProbabilityInfo;

public class TextClassifier<L extends Enum> {

    Logger logger = LoggerFactory.getLogger(TextClassifier.class);
    private HMMService hmmService;
    private HMMProbabilityInfo<L, FeatureVector> labelProbabilities;
    private FeatureVectorBuilder<Token, Record> featureVectorBuilder;


    public TextClassifier(HMMService hmmService, HMMProbabilityInfo<L, FeatureVector> labelProbabilities, FeatureVectorBuilder<Token, Record> featureVectorBuilder) {

        this.hmmService = hmmService;
        this.labelProbabilities = labelProbabilities;
        this.featureVectorBuilder = featureVectorBuilder;
    }

    /**
     * The separator is passed to StringTokenizer as a set of delimiters, so each character in it
     * splits words.
     */
    public Record<L> parseClassily(String text, String separator, List<L> allLabels) {
        Record<L> record = new Record<L>();
        record.setText(text);
        record.fillTokens(separator);

        return classily(record, allLabels);
    }

    public Record<L> classily(Record<L> record, List<L> allLabels) {
        // An empty record is returned unchanged, and the HMM service is not called.
        if (!record.getTokens().isEmpty()) {
            List<FeatureVector> featureVectors = new ArrayList<FeatureVector>();

            for (Token token : record.getTokens()) {
                featureVectors.add(featureVectorBuilder.getFeatureVector(token, record));
            }

            List<L> labels = hmmService.viterbiMostProbableStates(labelProbabilities, allLabels, featureVectors);
            // Labels are written back by index, so a returned list shorter than the token list
            // makes get throw.
            for (int i = 0; i < record.getTokens().size(); ++i) {
                record.getTokens().get(i).setLabel(labels.get(i));
            }
        }
        return record;
    }
}
