/*
 * Scores 1 when the token text contains any listed word as a case-sensitive substring, and counts
 * each such hit.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsContainManyWordsFeature implements FeatureCalculatorWithCounter<Token, Record> {
    private static String featureName = "containWords";
    private List<String> words;
    /**
     * Grows on every positive call and is never reset, so it totals hits over the life of the
     * instance.
     */
    private int countPositive;

    public IsContainManyWordsFeature(List<String> words) {
        this.words = words;
    }

    @Override
    public String getFeatureName() {
        return featureName + "(" + StringUtils.join(words, ",") + ")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        for (int i = 0; i < words.size(); ++i) {
            if (object.getText().contains(words.get(i))) {
                ++countPositive;
                // The first match returns, so a token counts once however many of the words it
                // contains.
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
