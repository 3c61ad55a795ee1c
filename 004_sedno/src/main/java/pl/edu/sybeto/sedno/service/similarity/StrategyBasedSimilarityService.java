package pl.edu.sybeto.sedno.service.similarity;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.similarity.wordbased.DefaultCostComputer;
import pl.edu.sybeto.sedno.service.similarity.wordbased.WordBasedDistanceComputer;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Similarity service based on strategy mechanism.
 * {@link SimilarityService} based on {@link AbstractComponentSimilarityService}
 *
 */
public class StrategyBasedSimilarityService extends AbstractComponentSimilarityService<Work, Work> {
	
	
	/**
	 * Filled once by the constructor; the order of additions is the order getComponentsList
	 * returns.
	 */
	private final List<SimilarityComponent<Work, Work>> components = new ArrayList<SimilarityComponent<Work, Work>>();
	
	
	/**
	 * Constructor
	 * 
	 * @param yearDiffThreshold threshold for {@link PublicationYearSimilarityService}
	 * @param ratioThreshold threshold for {@link NameMatcherSimilarityService}
	 */
	public StrategyBasedSimilarityService(int yearDiffThreshold, double ratioThreshold) {
		//works are rejected if both locally known IDs are different
		this.components.add(SimilarityComponentHelper.construct(new ParentsSimilarityService(new JournalDbIdSimilarityService(), new BookDbIdSimilarityService()))
				.canRejectOnly(0.1));
		
		//inexact identifiers matching possible, works are rejected only if identifiers are different and some identifiers exist
		this.components.add(SimilarityComponentHelper.construct(new IdentifiersSimilarityService()).canAcceptAndReject(0.1, 0.9));
		
		//when works differ in class (e.g. book vs article), they are almost certainly different
		this.components.add(SimilarityComponentHelper.construct(new WorkClassSimilarityService()).canRejectOnly(0.1));

		
		//year matching with given threshold
		this.components.add(SimilarityComponentHelper.construct(new PublicationYearSimilarityService(yearDiffThreshold)).canRejectOnly(0.1));
		
		//works are rejected depending on matching of author names
		this.components.add(SimilarityComponentHelper.construct(constructNameMatcherSimilarity()).canRejectOnly(ratioThreshold));
		
		//works are rejected depending on relative edit distance between titles
		TitleEditDistanceSimilarityService titleBasedSimilarityService = new TitleEditDistanceSimilarityService(
				new WordBasedDistanceComputer(new DefaultCostComputer()),
				false);
		// Title edit distance is the only component allowed to always decide, and it compares raw
		// titles because normalization is switched off above.
		this.components.add(SimilarityComponentHelper.construct(titleBasedSimilarityService).canAlwaysDecide());
	}

	
	/**
	 * The name list checker is built on an initials-based full-name checker; ratioThreshold from
	 * the constructor becomes this component's reject threshold.
	 */
	private SimilarityService<Work, Work> constructNameMatcherSimilarity() {
		FullNamesChecker initialsSimilarityChecker = new InitialsCheckerImpl();
		FullNameListChecker nameListchecker = new FullNameListCheckerImpl(initialsSimilarityChecker);
		return new NameMatcherSimilarityService(nameListchecker);
	}
	
	@Override
	protected Double getDefaultValue() {
		// Default outcome handed to the base class; it leans towards not equal, so any fallback to
		// it counts against a match.
		return NO_EQUALITY;
	}

	// components ---------------------
	
	@Override
	protected List<SimilarityComponent<Work, Work>> getComponentsList() {
		// Returns the same list instance the constructor filled.
		return this.components;
	}

}
