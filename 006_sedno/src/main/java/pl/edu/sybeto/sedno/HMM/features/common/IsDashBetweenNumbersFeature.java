/*
 * Scores 1.0 when splitting the token on dashes gives exactly two parts and
 * IsAllDigitsFeature.isAllDigits accepts both, and counts each hit. The name is the class's simple
 * name.
 */
package pl.edu.sybeto.sedno.HMM.features.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;

public class IsDashBetweenNumbersFeature implements FeatureCalculatorWithCounter<Token, Record>{

    private Logger logger = LoggerFactory.getLogger(IsDashBetweenNumbersFeature.class);

    private static String featureName = IsDashBetweenNumbersFeature.class.getSimpleName();

    int countPositive;

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public double calculateFeatureValue(Token object, Record context) {
        String[] split = object.getText().split("-");
        // split drops trailing empty strings, so "12-" gives one part and is rejected, "-12" gives
        // two parts with an empty first one, and "1-2-3" gives three.
        if(split.length!=2) return 0.0;
        else{
            if(IsAllDigitsFeature.isAllDigits(split[0]) && IsAllDigitsFeature.isAllDigits(split[1])){
                ++countPositive;
                return 1.0;
            }
            return 0.0;

        }
    }

    @Override
    public int getCountPositive() {
        return countPositive;
    }
}
