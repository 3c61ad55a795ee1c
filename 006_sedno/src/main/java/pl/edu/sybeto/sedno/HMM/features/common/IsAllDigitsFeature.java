/*
 * Scores a token 1.0 when its text is all digits and 0.0 otherwise. The instance counts its 1.0
 * results. No code shown resets the counter, so it keeps adding up for as long as the instance is
 * used. isAllDigits is public and static, so it can be called without a calculator.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

/**
 * 1.0 when the token is not empty and has only digits, e.g. "2010".
 */
public class IsAllDigitsFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsAllDigits";
    /**
     * Raised by calculateFeatureValue on each 1.0 result and read through getCountPositive.
     */
    int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        if (test(object.getText())) {
            ++countPositive;
            return 1.0;
        }
        return 0.0;
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }

    private static boolean test(String text) {
        return isAllDigits(text);
    }

    /**
     * Null or empty text gives false. Character.isDigit accepts any Unicode decimal digit, not
     * only 0 to 9.
     */
    public static boolean isAllDigits(String text) {
        if (text == null || text.isEmpty())
            return false;
        for (int i = 0; i < text.length(); ++i) {
            if (!Character.isDigit(text.charAt(i))) return false;
        }
        return true;
    }
}
