/*
 * Gives a real-valued feature: the share of a token's characters that are letters, from 0 to 1.
 * Unlike the counting calculators, it keeps no state between calls.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

public class LetterRelativeCountFeature implements FeatureCalculator<Token, Record> {

    private static String featureName = "LetterRelativeCount";

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        // Share of letters in the token, e.g. "t.12" gives 1 / 4 = 0.25; an empty token gives 0.
        String text = object.getText();
        // Keeps the length from being 0 in the division below.
        if (text.isEmpty())
            return 0;
        int letters = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isLetter(text.charAt(i))) ++letters;
        }
        // The casts make this a floating-point division. An integer division would give 0 for
        // every token that is not all letters.
        return (double) letters / (double) text.length();
    }
}
