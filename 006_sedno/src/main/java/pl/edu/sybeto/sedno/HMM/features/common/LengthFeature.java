/*
 * Gives the character length of the token text as the feature value. Because Token.setText trims,
 * surrounding whitespace is not counted.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class LengthFeature implements FeatureCalculator<Token, Record> {

    private static String featureName = "Length";


    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        return object.getText().length();

    }
}
