/*
 * Scores a token 1.0 when any listed word occurs in the five characters of the record text just
 * before the token's start offset, and 0.0 otherwise. The name embeds the word list joined by
 * commas, so calculators with different lists get distinct names.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class IsContainManyWordsBeforeFeature implements FeatureCalculator<Token, Record> {
    private static String featureName = "ContainWordsBefore";
    private List<String> words;

    public IsContainManyWordsBeforeFeature(List<String> words) {
        this.words = words;
    }

    @Override
    public String getFeatureName() {
        return featureName + "(" + StringUtils.join(words, ",") + ")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        // Any exception, such as a start offset beyond the text length, yields 0.0 instead of
        // propagating.
        try {
            // Reads the 5 characters before the token, e.g. start 7 covers text[2..6]. A start
            // below 5 reads from the start of the text.
            String before = context.getText().substring(Math.max(0, object.getStart() - 5), object.getStart());
            for (int i = 0; i < words.size(); ++i) {
                if (before.contains(words.get(i))) return 1.0;
            }
        } catch (Exception e) {
            return 0.0;
        }


        return 0.0;
    }
}
