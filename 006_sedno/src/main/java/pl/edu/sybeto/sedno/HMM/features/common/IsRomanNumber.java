/*
 * Scores a token 1.0 when its whole text is a Roman number in capitals, and counts its 1.0 results
 * per instance. Lower case such as "xiv" gives 0.0.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

/**
 * 1.0 when the token is a Roman number in capitals, e.g. "XIV".
 */
public class IsRomanNumber implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsRomanNumber";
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

    /**
     * Up to four M for thousands, then hundreds, tens and units. Every group is optional, so the
     * pattern also matches "". "XIV" matches as X for the tens and IV for the units.
     */
    private static final String ROMAN_RE = "M{0,4}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})";

    private static boolean test(String text) {
        // The isEmpty check is needed because the pattern alone accepts "". String.matches has to
        // match the whole text, so "XIVa" fails. The text must not be null.
        return !text.isEmpty() && text.matches(ROMAN_RE);
    }
}
