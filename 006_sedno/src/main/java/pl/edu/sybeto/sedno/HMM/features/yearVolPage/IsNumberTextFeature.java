/*
 * Scores a token 1.0 when its text holds at least one digit and at least one letter, and counts
 * its 1.0 results per instance. Other characters do not matter, so "12a." also scores 1.0, while
 * "2010" and "tom" score 0.0.
 */
package pl.edu.sybeto.sedno.HMM.features.yearVolPage;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.sedno.HMM.features.common.FeatureCalculatorWithCounter;

/**
 * 1.0 when the token mixes digits and letters, e.g. "12a" or "2nd".
 */
public class IsNumberTextFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsNumberText";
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
        // Empty text leaves both flags false and gives 0.0, but null text would throw at length().
        boolean digit = false, letter = false;
        // The scan always runs to the end with no early exit. For "2nd", '2' sets digit and 'n'
        // sets letter, so the result is true.
        for (int i = 0; i < text.length(); ++i) {
            digit |= Character.isDigit(text.charAt(i));
            letter |= Character.isLetter(text.charAt(i));
        }
        return digit && letter;
    }
}
