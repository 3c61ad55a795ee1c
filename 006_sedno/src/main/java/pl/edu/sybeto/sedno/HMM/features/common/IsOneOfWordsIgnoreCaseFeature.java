/*
 * Scores 1 when the whole token text equals any listed word ignoring case, and counts each hit.
 * Unlike the containment features, "Vol." matches "vol." but not "vol".
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsOneOfWordsIgnoreCaseFeature implements FeatureCalculatorWithCounter<Token, Record> {

    private static String featureName = "IsOneOfWordsIgnoreCase";
    private List<String> words;
    private int countPositive;

    public IsOneOfWordsIgnoreCaseFeature(List<String> words) {
        this.words = words;
    }

    @Override
    public String getFeatureName() {
        return featureName + "(" + StringUtils.join(words, ",") + ")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        for (int i = 0; i < words.size(); ++i) {
            // Both sides are lowercased for each comparison, and the first match returns, so a
            // token is counted once.
            if (object.getText().toLowerCase().equals(words.get(i).toLowerCase())) {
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
