/*
 * Scores 1.0 when the token text equals the configured word exactly, case included, and counts
 * each hit. The feature name carries the word.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsWordFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsWord";
    private String word;
    private int countPositive;

    public IsWordFeature(String word) {
        this.word = word;
    }

    @Override
    public String getFeatureName() {
        return featureName + "(" + word + ")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        // Unlike the substring features, the token "str." does not match the word "str".
        if (object.getText().equals(word)) {
            ++countPositive;
            return 1.0;
        } else return 0.0;
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
