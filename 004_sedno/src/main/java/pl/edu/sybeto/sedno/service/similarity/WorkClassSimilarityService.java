package pl.edu.sybeto.sedno.service.similarity;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * {@link SimilarityService} inspired by equivalence relation and based on Work class (Book, BookChapter, Article, etc.).
 * The works are only considered similar, when they are instances of the same class.
 */
public class WorkClassSimilarityService implements SimilarityService<Work, Work>{

	@Override
	public Double measureSimilarity(Work requested, Work candidate) {
		// Exact runtime class comparison: a subclass instance and an instance of its parent class
		// count as different.
		if (requested.getClass().equals(candidate.getClass())) {
			return FULL_EQUALITY;
		}
		return NO_EQUALITY;
	}
}
