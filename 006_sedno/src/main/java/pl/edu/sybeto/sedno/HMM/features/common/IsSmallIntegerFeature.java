/*
 * Scores 1.0 for tokens that IsAllDigitsFeature.isAllDigits accepts and that parse as a long below
 * 100, and counts each hit. For example, "42" scores 1.0 and "100" scores 0.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsSmallIntegerFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsSmallInteger";
    private final int MAX_VALUE = 100;

    int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        if (IsAllDigitsFeature.isAllDigits(object.getText())) {
            try {
                // A value too large for a long makes parseLong throw, and that is caught and
                // scored 0.
                long digit = Long.parseLong(object.getText());
                if (digit < MAX_VALUE) {
                    ++countPositive;
                    return 1.0;
                } else
                    return 0.0;
            } catch (Exception e) {
                return 0;
            }
        } else return 0;
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
