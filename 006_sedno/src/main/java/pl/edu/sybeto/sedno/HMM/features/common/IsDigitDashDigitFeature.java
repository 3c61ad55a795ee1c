/*
 * Scores 1.0 when the token's first three characters are a digit, a dash and a digit, and counts
 * each hit. Characters after these are ignored, so "1-20" and "3-4a" both match.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsDigitDashDigitFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsDashBetweenDigits";

    int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        String text = object.getText();
        // Tokens shorter than three characters make charAt throw, and that exception is caught and
        // scored 0.0.
        try {
            if (Character.isDigit(text.charAt(0)) && text.charAt(1) == '-' && Character.isDigit(text.charAt(2))) {
                ++countPositive;
                return 1.0;
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
