/*
 * Combines an ordered list of similarity components, supplied by a subclass, into one score.
 * Components are asked in turn, and the first decisive result is returned. A null result, or a
 * score outside every range the component may decide, passes control to the next component. If no
 * component decides, the subclass's default value is returned, so the order of getComponentsList
 * fixes which component wins.
 */
package pl.edu.sybeto.sedno.service.similarity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.services.SimilarityService;

public abstract class AbstractComponentSimilarityService<T, U> implements SimilarityService<T, U> {
	
	private Logger logger = LoggerFactory.getLogger(AbstractComponentSimilarityService.class);

	
	
	@Override
	public Double measureSimilarity(T a, U b) {
		for (SimilarityComponent<T, U> component : getComponentsList()) {
			logger.debug("  About to use component: " + component.getDescription());
			Double componentResult = component.measureSimilarity(a, b);
			if (componentResult != null) {
				double resValue = componentResult;
				logger.debug("    Result: " + resValue);
				// Thresholds are inclusive, and the accept test runs before the reject test. A
				// component that accepts at 0.8 and rejects at 0.2 decides nothing when it returns
				// 0.5, and the next component is tried.
				if (component.canDecidePositive() && resValue >= component.positiveThreshold()) {
					logger.debug("    Returning " + resValue + " (component allowed to accept when score >= " + component.positiveThreshold() + ")");
					return componentResult;
				}
				if (component.canDecideNegative() && resValue <= component.negativeThreshold()) {
					logger.debug("    Returning " + resValue + " (component allowed to reject when score <= " + component.negativeThreshold() + ")");
					return componentResult;
				}
				if (component.canAlwaysDecide()) {
					logger.debug("    Returning " + resValue + " (component configured as being always decisive)");
					return componentResult;
				}
				// if no condition matches, the result is not decisive and the next component is tried
			} else {
				logger.debug("    Result: null, will try the next component");
			}
		}
		logger.debug("    Returning default value: " + getDefaultValue());
		return getDefaultValue();
	}
	
	
	/**
	 * Returned when the list is empty or no component decides; as a Double it may be null.
	 */
	protected abstract Double getDefaultValue();
	
	
	protected abstract List<SimilarityComponent<T, U>> getComponentsList();

}
