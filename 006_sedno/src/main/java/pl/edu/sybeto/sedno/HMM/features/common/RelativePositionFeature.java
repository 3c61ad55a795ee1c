/*
 * Divides the token's start offset by the record text length; for example, start 10 in a
 * 40-character text gives 0.25.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class RelativePositionFeature implements FeatureCalculator<Token, Record> {
    private static String featureName = "RelativePosition";

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        // Empty text makes this a double division by zero, giving NaN or infinity rather than an
        // exception.
        return (double) object.getStart() / (double) context.getText().length();
    }
}
