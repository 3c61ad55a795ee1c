/*
 * Scores a token 1.0 when its text is all letters and 0.0 otherwise, and counts its 1.0 results in
 * the instance. The same per-instance counter as in the other counting calculators keeps adding up
 * over every call.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

/**
 * 1.0 when the token is not empty and has only letters, e.g. "tom".
 */
public class IsAllLettersFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsAllLetters";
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
        // The text must not be null: isEmpty is called on it directly. Empty text gives 0.0.
        if (text.isEmpty())
            return false;
        for (int i = 0; i < text.length(); ++i) {
            // Character.isLetter accepts any Unicode letter, so "żółw" scores 1.0, while "tom."
            // fails at the dot.
            if (!Character.isLetter(text.charAt(i))) return false;
        }
        return true;
    }
}
