/*
 * Builds a Work-to-Work similarity measure from two components and hands them to the abstract
 * component-based base class. The first component is a work-class comparison configured with
 * canRejectOnly(0.1). The second is a title-beginning comparison that uses a Levenshtein distance
 * computer built with (1,1) and is configured with canAlwaysDecide. getDefaultValue supplies
 * NO_EQUALITY.
 */
package pl.edu.sybeto.sedno.service.candidate;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.similarity.AbstractComponentSimilarityService;
import pl.edu.sybeto.sedno.service.similarity.GeneralLevenshteinDistanceComputer;
import pl.edu.sybeto.sedno.service.similarity.SimilarityComponent;
import pl.edu.sybeto.sedno.service.similarity.SimilarityComponentHelper;
import pl.edu.sybeto.sedno.service.similarity.TitleBeginEditDistSimilarityService;
import pl.edu.sybeto.sedno.service.similarity.WorkClassSimilarityService;
import pl.edu.sybeto.sedno.services.SimilarityService;

/** 
 * CandidateSimilarityService measures the similarity of Works using
 * a work class component and a title based component. 
 * 
 */ 
public class CandidateSimilarityService extends AbstractComponentSimilarityService<Work, Work> {
	
	/**
	 * Filled once in the constructor, work class first and then title. getComponentsList returns
	 * this same list on every call, so any change to it affects all later measurements by this
	 * instance.
	 */
	private final List<SimilarityComponent<Work, Work>> components = new ArrayList<SimilarityComponent<Work, Work>>();

	@Override
	protected Double getDefaultValue() {
		return NO_EQUALITY;
	}
	
	public CandidateSimilarityService() {
		components.add(SimilarityComponentHelper.construct(new WorkClassSimilarityService()).canRejectOnly(0.1));
		
		SimilarityService<Work, Work> titleBasedSimilarityService = new TitleBeginEditDistSimilarityService(new GeneralLevenshteinDistanceComputer(1,1));
		components.add(SimilarityComponentHelper.construct(titleBasedSimilarityService).canAlwaysDecide());
	}

	@Override
	protected List<SimilarityComponent<Work, Work>> getComponentsList() {
		return components;
	}
}
