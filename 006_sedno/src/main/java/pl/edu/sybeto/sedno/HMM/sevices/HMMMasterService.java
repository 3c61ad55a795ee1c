/*
 * Trains a hidden Markov model from labelled records, uses it to relabel other records, and
 * measures its accuracy by cross-validation. classify and parseClassify follow the same path: they
 * build training elements from the learning records through the shared vectorBuilder, derive
 * probabilities from them, and replace each data record in place with the TextClassifier's result.
 * crossValidate splits the data into crossGroup folds and runs parseClassify on cloned copies of
 * each fold. It then scores each fold with countRatio against copies taken before classification.
 * parseClassify signals failure only through the parseClassifyFailed field, which crossValidate
 * clears before each fold and checks after it.
 */
package pl.edu.sybeto.sedno.HMM.sevices;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.sedno.HMM.dataProcessors.SimpleFeatureBuilder;
import pl.edu.sybeto.sedno.HMM.dataProcessors.TextClassifier;
import pl.edu.sybeto.sedno.HMM.dataProcessors.TrainingElementBuilder;
import pl.edu.sybeto.sedno.HMM.importer.DataImporter;
import pl.edu.sybeto.yadda.analysis.hmm.HMMService;
import pl.edu.sybeto.yadda.analysis.hmm.HMMServiceImpl;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureCalculator;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVector;
import pl.edu.sybeto.yadda.analysis.hmm.features.FeatureVectorBuilder;
import pl.edu.sybeto.yadda.analysis.hmm.probability.HMMProbabilityInfo;
import pl.edu.sybeto.yadda.analysis.hmm.probability.HMMProbabilityInfoFactory;
import pl.edu.sybeto.yadda.analysis.hmm.training.HMMTrainingElement;

public class HMMMasterService <L extends Enum> {
	private Logger logger = LoggerFactory.getLogger(HMMMasterService.class);
	
	private DataImporter<L> learningImporter;
	private DataImporter<L> mainImporter;
	
	private List<FeatureCalculator<Token, Record>> featureCalculators;
	private List<L> allLabels;
	
	private FeatureVectorBuilder<Token, Record> vectorBuilder = new SimpleFeatureBuilder();
	
	public HMMMasterService(List<FeatureCalculator<Token, Record>> featureCalculators, List<L> allLabels) {
		this.featureCalculators = featureCalculators;
		this.allLabels = allLabels;
	}

	public void classify(List<Record<L>> learning, List<Record<L>> data) {

		// The calculators are set before the TrainingElementBuilder uses vectorBuilder, so the
		// training vectors and the vectors built during classification come from the same
		// features.
		vectorBuilder.setFeatureCalculators(featureCalculators);
		
		TrainingElementBuilder trainingElementBuilder = new TrainingElementBuilder(vectorBuilder);
		HMMTrainingElement<L, FeatureVector>[] trainingElements = trainingElementBuilder.createVector(learning, featureCalculators);
		
		try {
			//считаем вероятности элементов
			HMMProbabilityInfo<L, FeatureVector> hmmProbabilities = HMMProbabilityInfoFactory.getFVHMMProbability(trainingElements, vectorBuilder);
			HMMService hmmService = new HMMServiceImpl();
			//классифицируем данные
			TextClassifier<L> textClassifier = new TextClassifier<L>(hmmService, hmmProbabilities, vectorBuilder);
			//выполняем классификацию
			for (int i = 0; i < data.size(); i++) {
				// The result replaces the record at the same index, so data must be a list that
				// supports set; records classified before an exception keep their new values.
				Record temp = textClassifier.classily(data.get(i), allLabels);
				data.set(i, temp);
			}
		} catch (Exception e) {
			logger.info("Not correct data " + e.toString() + "\n" + e.getMessage() + "\n");
			for (int i = 0; i < e.getStackTrace().length; i++) {
				logger.info(e.getStackTrace()[i].getClassName() + " " + e.getStackTrace()[i].getMethodName() + " " + e.getStackTrace()[i].getLineNumber());
			}
		}
	}
	
/**
 * Works like classify, but each record is rebuilt from its raw text split by separator. A failure
 * inside the try is logged and also recorded in parseClassifyFailed, while failures in building
 * the training elements are not caught here.
 */
public void parseClassify(List<Record<L>> learning, List<Record<L>> data, String separator) {

		vectorBuilder.setFeatureCalculators(featureCalculators);
		
		TrainingElementBuilder trainingElementBuilder = new TrainingElementBuilder(vectorBuilder);
		HMMTrainingElement<L, FeatureVector>[] trainingElements = trainingElementBuilder.createVector(learning, featureCalculators);
		
		try {
			//считаем вероятности элементов
			HMMProbabilityInfo<L, FeatureVector> hmmProbabilities = HMMProbabilityInfoFactory.getFVHMMProbability(trainingElements, vectorBuilder);
			HMMService hmmService = new HMMServiceImpl();
			//классифицируем данные
			TextClassifier<L> textClassifier = new TextClassifier<L>(hmmService, hmmProbabilities, vectorBuilder);
			//выполняем классификацию
			for (int i = 0; i < data.size(); i++) {
				Record temp = textClassifier.parseClassily(data.get(i).getText(), separator, allLabels);
				data.set(i, temp);
			}
		} catch (Exception e) {
			logger.info("Not correct data " + e.toString() + "\n" + e.getMessage() + "\n");
			for (int i = 0; i < e.getStackTrace().length; i++) {
				logger.info(e.getStackTrace()[i].getClassName() + " " + e.getStackTrace()[i].getMethodName());
			}
			parseClassifyFailed = true;
		}
	}
	
	/**
	 * Number of cross-validation folds; it is static, so all instances share it.
	 */
	private static int crossGroup = 5;
	
	/**
	 * Set only by parseClassify when classification throws; crossValidate must reset it before
	 * each call.
	 */
	private boolean parseClassifyFailed;
	
	
	/**
	 * Returns the mean, over crossGroup folds, of the share of fully correct records. For example,
	 * 23 records give dataInGroup 4, so the folds test indices 0-3, 4-7 and so on up to 16-19.
	 * Records 20-22 are never tested but are in every learning set. With fewer than crossGroup
	 * records it logs and returns 0.
	 */
	public double crossValidate(List<Record<L>> data, String separator) {
		int dataInGroup = data.size() / crossGroup;
		if (dataInGroup == 0) {
			logger.info("Need more elements");
			return 0;
		}
		
		double resoult = 0.0;
		
		for (int j = 0; j < crossGroup; j++) {
			//взять 1 группу
			List<Record<L>> testing = getTesting(j, dataInGroup, data);
			// These copies are made before tokenizing, and parseClassify later replaces the
			// elements of testing, so corect stays the reference to compare against.
			List<Record<L>> corect = new ArrayList<Record<L>>();
			for (int i = 0; i < testing.size(); i++) {
				corect.add(testing.get(i).clone());
			}
			for (Record<L> record : testing) {
				record.fillTokens(separator);
			}
			
			//взять всё остальное
			List<Record<L>> learning = getLearning(j, dataInGroup, data);
		
			//классифицируем 1 группу
			parseClassifyFailed = false;
			parseClassify(learning, testing, separator);
			if (parseClassifyFailed) {
				// Stops the whole validation instead of scoring a fold whose records were not all
				// classified.
				throw new IllegalStateException("Classification failed in cross-validation fold " + j);
			}
			resoult += countRatio(corect, testing);
		}
		
		// For example, fold ratios of 1.0, 0.75, 0.5, 1.0 and 0.75 sum to 4.0, giving 0.8.
		resoult /= crossGroup;
		return resoult;
	}

	/**
	 * Compares labels token by token by position, using == on the enum values. A record counts as
	 * correct only if every token matches, and the returned ratio counts records, not tokens. For
	 * example, 3 of 4 fully matching records give 0.75. Each testing record needs at least as many
	 * tokens as its reference. Token counts are only logged.
	 */
	private double countRatio(List<Record<L>> correct, List<Record<L>> testing) {
		
		
		int ok = 0;
		int noOk = 0;
		boolean rowOk;
		int okRows = 0; 
		for (int i = 0; i < correct.size(); i++) {
			rowOk = true;
			for (int j = 0; j < correct.get(i).getTokens().size(); j++) {
				Token correctToken = correct.get(i).getTokens().get(j);
				Token testingToken = testing.get(i).getTokens().get(j);
				if (correctToken.getLabel() == testingToken.getLabel()) {
					ok++;
				} else {
					noOk++;
					rowOk = false;
					logger.info(i + ". [" + correct.get(i).getText() + "] token: [" + correctToken.getText() + "] " + " correct: " + correctToken.getLabel() + ", classified as: " + testingToken.getLabel());
				}
			}
			if (rowOk) {
				okRows++;
			}
		}
		logger.info("ok rows count       : " + okRows);
		logger.info("error rows count    : " + (correct.size() - okRows));
		logger.info("all rows            : " + correct.size());
		logger.info("ok tokens count     : " + ok);
		logger.info("error tokens count  : " + noOk);
		
		// correct is never empty when called from crossValidate, because dataInGroup is at least 1
		// there.
		double result = (double)okRows / (double)correct.size(); 
		logger.info("result :              " + result * 100.0 + '%');
		return result;
	}

	/**
	 * Returns clones of the slice from no*dataInGroup up to, but not including,
	 * (no+1)*dataInGroup, in a new list. Replacing its elements therefore leaves data unchanged.
	 */
	private List<Record<L>> getTesting(int no, int dataInGroup, List<Record<L>> data) {
		List<Record<L>> list = new ArrayList<>();
		
		List<Record<L>> output = new ArrayList<>();
		
		list = data.subList(no * dataInGroup, (no + 1) * dataInGroup);
		
		for (int i = 0; i < list.size(); i++) {
			output.add(list.get(i).clone());
		}
		
		return output;
	}
	
	/**
	 * Returns clones of every record outside the testing slice, in their original order, including
	 * any leftover tail beyond crossGroup*dataInGroup.
	 */
	private List<Record<L>> getLearning(int no, int dataInGroup, List<Record<L>> data) {
		List<Record<L>> list = new ArrayList<>();
		List<Record<L>> output = new ArrayList<>();

		list.addAll(data.subList(0, no * dataInGroup));
		for (int i = 0; i < list.size(); i++) {
			output.add(list.get(i).clone());
		}
		
		list = new ArrayList<>();
		list.addAll(data.subList((no + 1) * dataInGroup, data.size()));
		for (int i = 0; i < list.size(); i++) {
			output.add(list.get(i).clone());
		}
		
		return output;
	}

}
