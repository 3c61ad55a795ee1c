/*
 * Turns labeled records into HMM training elements, one per token, in record order and then token
 * order. createVector first installs the given calculators on the shared vector builder, so any
 * vectors it builds afterwards use these calculators too. Each element pairs a token's feature
 * vector with its label, its first-in-record flag and the label of the following token.
 */
package pl.edu.sybeto.sedno.HMM.dataProcessors;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVectorBuilder;
import pl.edu.sybeto.yadda.analysis.hmm.training.HMMTrainingElement;
import pl.edu.sybeto.yadda.analysis.hmm.training.SimpleHMMTrainingElement;

public class TrainingElementBuilder<L> {

    private FeatureVectorBuilder<Token,Record> vectorBuilder;

    public TrainingElementBuilder(FeatureVectorBuilder<Token,Record> vectorBuilder){
        this.vectorBuilder = vectorBuilder;
    }

    public HMMTrainingElement[] createVector(List<Record> recordList, List<FeatureCalculator<Token, Record>> featureCalculator){
        vectorBuilder.setFeatureCalculators(featureCalculator);
        List<HMMTrainingElement> hMMTrainingElements = new ArrayList<HMMTrainingElement>();

        for(int i=0; i<recordList.size();++i){
            Record record = recordList.get(i);
            List<Token> tokens = record.getTokens();
            for(int j=0; j<tokens.size(); ++j){
                Token token = tokens.get(j);
                SimpleHMMTrainingElement temp = new SimpleHMMTrainingElement(vectorBuilder.getFeatureVector(token, record),token.getLabel(),token.isIsFirst());
                temp.setNextLabel(token.getNextLabel());
                hMMTrainingElements.add(temp);
            }
        }
        // The array is typed as SimpleHMMTrainingElement, and an empty record list yields an empty
        // array.
        return hMMTrainingElements.toArray(new SimpleHMMTrainingElement[hMMTrainingElements.size()]);
    }
}
