/*
 * Scores 1.0 when every character of the token passes Character.isSpace, and counts each hit.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsWhiteSpaceFeature implements FeatureCalculatorWithCounter<Token, Record>{

    private static String featureName = "IsWhiteSpace";
    int countPositive;

    @Override
    public int getCountPositive() {
        return countPositive;
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        String text = object.getText();
        // Token.setText trims, so text set that way is all-space only when empty, and empty text
        // skips the loop and scores 1.0.
        for(int i=0; i<text.length(); ++i){
            if(!Character.isSpace(text.charAt(i))) return 0.0;
        }
        ++countPositive;
        return 1.0;
    }
}
