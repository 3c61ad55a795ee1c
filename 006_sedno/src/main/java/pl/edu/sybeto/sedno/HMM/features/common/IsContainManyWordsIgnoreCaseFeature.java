/*
 * Scores 1 when the token text contains any listed word, ignoring case by lowercasing both sides
 * with the default locale, and counts each hit.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsContainManyWordsIgnoreCaseFeature implements FeatureCalculatorWithCounter<Token, Record> {
    private static String featureName = "containWordsIgnoreCase";
    private List<String> words;
    /**
     * Cumulative hit count, one per positive call, never reset.
     */
    private int countPositive;

    public IsContainManyWordsIgnoreCaseFeature(List<String> words) {
        this.words = words;
    }

    @Override
    public String getFeatureName() {
        return featureName + "(" + StringUtils.join(words, ",") + ")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        for (int i = 0; i < words.size(); ++i) {
            // Both sides are lowercased again for each word on every call; for example, token
            // "Vol." matches word "VOL".
            if (object.getText().toLowerCase().contains(words.get(i).toLowerCase())) {
                ++countPositive;
                return 1;
            }
        }
        return 0.0;
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
