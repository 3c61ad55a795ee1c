package pl.edu.sybeto.sedno.service.similarity;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.similarity.wordbased.DefaultCostComputer;
import pl.edu.sybeto.sedno.service.similarity.wordbased.WordBasedDistanceComputer;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Simplified similarity service. This similarity service first checks the types of the
 * work. Then it checks the contributors similarity (the contributors of both
 * work should not appear to be totally different). Then it checks the title.
 */
public class SimplifiedSimilarityService extends AbstractComponentSimilarityService<Work, Work> {

    /** List of components, with their invocation policies */
    private final List<SimilarityComponent<Work, Work>> components = new ArrayList<SimilarityComponent<Work, Work>>();

    /** Threshold for a "promising" similarity. */
    public static final double PROMISING_THRES = 0.5;

    /**
     * Components are added in a fixed order: work type, then contributor names, then title. The
     * names component rejects using the threshold passed in.
     */
    public SimplifiedSimilarityService(double nameMatcherThreshold) {

        // the same work type
        components.add(SimilarityComponentHelper.construct(new WorkClassSimilarityService()).canRejectOnly(0.1));

        // same name matcher, with custom threshold
        components.add(SimilarityComponentHelper.construct(constructNameMatcherSimilarity()).canRejectOnly(
                nameMatcherThreshold));

        // title distance
        final TitleEditDistanceSimilarityService titleBasedSimilarityService = new TitleEditDistanceSimilarityService(
                new WordBasedDistanceComputer(new DefaultCostComputer()), false);
        components.add(SimilarityComponentHelper.construct(titleBasedSimilarityService).canAlwaysDecide());
    }

    /**
     * The initials checker is wrapped by the name-list checker, which the name matcher service
     * then uses.
     */
    private SimilarityService<Work, Work> constructNameMatcherSimilarity() {
        FullNamesChecker initialsSimilarityChecker = new InitialsCheckerImpl();
        FullNameListChecker nameListchecker = new FullNameListCheckerImpl(initialsSimilarityChecker);
        return new NameMatcherSimilarityService(nameListchecker);
    }

    /**
     * When no component settles the result, the pair is treated as not equal rather than unknown.
     */
    @Override
    protected Double getDefaultValue() {
        return NO_EQUALITY;
    }

    /**
     * This returns the live list, not a copy, so changes made by a caller affect this service.
     */
    @Override
    protected List<SimilarityComponent<Work, Work>> getComponentsList() {
        return components;
    }

}
