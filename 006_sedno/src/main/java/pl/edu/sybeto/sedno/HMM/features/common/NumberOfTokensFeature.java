/*
 * Gives every token of a record the same value, the record's token count; for example, each token
 * of a four-token record gets 4.0.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class NumberOfTokensFeature implements FeatureCalculator<Token, Record> {
    private static String featureName = "NumberOfTokens";


    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        return context.getTokens().size();

    }
}
