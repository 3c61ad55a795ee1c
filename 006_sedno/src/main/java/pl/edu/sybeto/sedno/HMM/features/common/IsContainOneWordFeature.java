/*
 * Scores 1.0 when the token text contains the single configured word as a case-sensitive
 * substring, and counts each hit. The feature name includes the word.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsContainOneWordFeature implements FeatureCalculatorWithCounter<Token, Record>{

    private static String featureName="ContainWord";
    private String word;
    private int countPositive;

    public IsContainOneWordFeature(String word){
        this.word = word;
    }

    @Override
    public String getFeatureName() {
        return  featureName+"("+word+")";
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        String text = object.getText();
        // This is a substring test, so word "s" also fires for the token "str.".
        if(object.getText().contains(word)){
            ++countPositive;
            return 1.0;
        } else return 0.0;
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
