/*
 * Measures how well the shared feature set and labels classify the training file by running
 * HMMMasterService's cross-validation on the shuffled records, then logs the score and each
 * feature's positive count. It uses HMMYearVolPage's static feature list, so the counters reflect
 * every feature evaluation made during the run.
 */
package pl.edu.sybeto.sedno.HMM.main;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.HMM.constant.Labels;
import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.features.common.FeatureCalculatorWithCounter;
import pl.edu.sybeto.sedno.HMM.importer.LearningDataImporter;
import pl.edu.sybeto.sedno.HMM.sevices.HMMMasterService;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;

/**
 * verify if learning on our data gives good results
 */
public class HMMYearVolPageCrossValidate {
    private static Logger logger = LoggerFactory.getLogger(HMMYearVolPageCrossValidate.class);

    public static final String SEPARATOR = " ,:;";

    public static void main(String[] args) throws URISyntaxException, Exception {
        HMMYearVolPageCrossValidate yearVolPageCrossValidate = new HMMYearVolPageCrossValidate();
        List<Labels> labels = new ArrayList<Labels>();
        labels.addAll(Arrays.asList(Labels.values()));
        LearningDataImporter ldi = new LearningDataImporter();
        List<Record> data = ldi.run(HMMYearVolPage.hmmTrainFile, labels);
        // The fixed seed makes the shuffled order the same on every run.
        Random random = new Random(100);
        Collections.shuffle(data, random);

        HMMMasterService maserService = new HMMMasterService(HMMYearVolPage.getFeatureList(), labels);
        double result = maserService.crossValidate(data, SEPARATOR);

        // The result is treated as a fraction, so 0.85 is logged as 85.0%.
        logger.info("validation correct in " + (result * 100.0) + "%");
        // Features with a counter are logged first with their count, then the rest with "?", since
        // they expose none.
        for (FeatureCalculator fc : HMMYearVolPage.getFeatureList()) {
            if (fc instanceof FeatureCalculatorWithCounter)
                logger.info("feature countPositive: " + ((FeatureCalculatorWithCounter) fc).getCountPositive() + "  " +
                        "name: " + fc.getFeatureName());
        }
        for (FeatureCalculator fc : HMMYearVolPage.getFeatureList()) {
            if (!(fc instanceof FeatureCalculatorWithCounter))
                logger.info("feature countPositive: ?  name: " + fc.getFeatureName());
        }
    }


}
