package pl.edu.sybeto.sedno.HMM.dataProcessors;

import pl.edu.sybeto.sedno.HMM.container.Record;
import pl.edu.sybeto.sedno.HMM.container.Token;
import pl.edu.sybeto.yadda.analysis.hmm.features.SimpleFeatureVectorBuilder;

/**
 * Feature vector of a token in its record: one feature per calculator, named and valued by it.
 */
public class SimpleFeatureBuilder extends SimpleFeatureVectorBuilder<Token, Record> {
}
