/*
 * Scores a token 1.0 when IsAllDigitsFeature.isAllDigits accepts its text and its value lies
 * between 2000 and the current year, both inclusive, and adds each hit to an instance counter; the
 * digit check runs before any parsing.
 */
package pl.edu.sybeto.sedno.HMM.features.yearVolPage;

import java.util.Calendar;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.sedno.HMM.features.common.FeatureCalculatorWithCounter;
import pl.edu.sybeto.sedno.HMM.features.common.IsAllDigitsFeature;

/**
 * check if token is a year between 2000 and the current year as number
 */
public class IsYears2000_NowFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private final static long MIN_VALUE = 2000;
    /**
     * The upper bound is read once from the default calendar when the class loads, so a
     * long-running process keeps the year that was in force at load time, and the feature name
     * carries that same year.
     */
    private final static long MAX_VALUE = Calendar.getInstance().get(Calendar.YEAR);
    private static String featureName = "IsYears2000_" + MAX_VALUE;
    private int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        if (!IsAllDigitsFeature.isAllDigits(object.getText())) {
            return 0.0D;
        }
        try {
            // Parsing as a long and catching any Exception makes a digit string too long for a
            // long score 0 instead of failing; "1999" scores 0 and "2000" scores 1.0.
            Long year = Long.parseLong(object.getText());
            if (year <= MAX_VALUE && year >= MIN_VALUE) {
                countPositive++;
                return 1.0D;
            } else {
                return 0.0D;
            }

        } catch (Exception e) {
            return 0.0D;
        }
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
