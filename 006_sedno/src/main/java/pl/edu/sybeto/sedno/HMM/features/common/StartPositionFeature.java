/*
 * Gives the token's start offset in the record text as the feature value. For tokens built by
 * Record.fillTokens, the first token starts at 0 and each later one adds the previous token's
 * length plus one.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class StartPositionFeature implements FeatureCalculator<Token, Record> {
    private static String featureName = "StartPosition";

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        return object.getStart();
    }
}
