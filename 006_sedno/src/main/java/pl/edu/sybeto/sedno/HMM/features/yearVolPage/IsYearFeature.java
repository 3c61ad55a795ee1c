/*
 * Scores a token 1.0 when its whole text parses as an int from 1700 to 2099 inclusive and 0
 * otherwise, and adds each positive result to an instance counter that keeps growing for as long
 * as the object lives.
 */
package pl.edu.sybeto.sedno.HMM.features.yearVolPage;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.sedno.HMM.features.common.FeatureCalculatorWithCounter;

/**
 * check if token is a year between 1700 and 2099 as number
 */
public class IsYearFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsYear";
    private int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        try {
            // Integer.parseInt accepts a leading sign, so "+1999" scores 1.0, while "2100", "1699"
            // and text such as "12a" (NumberFormatException) score 0.
            int year = Integer.parseInt(object.getText());
            if (year > 1699 && year < 2100) {
                countPositive++;
                return 1.0D;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
