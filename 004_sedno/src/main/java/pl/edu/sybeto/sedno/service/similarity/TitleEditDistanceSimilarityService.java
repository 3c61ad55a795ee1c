/*
 * Scores two works by the edit distance between their whole titles, returned as FULL_EQUALITY
 * minus the normalized distance from the given computer. Titles are normalized first only when the
 * constructor flag is true; otherwise the raw original titles are compared.
 */
package pl.edu.sybeto.sedno.service.similarity;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Model of similarity between objects as relative edit distance between titles.
 */
public class TitleEditDistanceSimilarityService implements SimilarityService<Work, Work> {

	private final EditDistanceComputer editDistanceComputer;
	
	private final boolean normalizeTitles;

	public TitleEditDistanceSimilarityService(final EditDistanceComputer editDistanceComputer, final boolean normalizeTitles) {
		this.editDistanceComputer = editDistanceComputer;
		this.normalizeTitles = normalizeTitles;
	}

	@Override
	public Double measureSimilarity(Work requested, Work candidate) {
		// When either title is null, empty or whitespace, the result is null rather than a low
		// score, so the caller gets no value for this pair.
		if (StringUtils.isBlank(requested.getOriginalTitle())
				|| StringUtils.isBlank(candidate.getOriginalTitle())) {
			return null;
		}
		String titleA = requested.getOriginalTitle();
		String titleB = candidate.getOriginalTitle();
		if (normalizeTitles) {
			titleA = AuxStringOperations.normalizeTitle(titleA);
			titleB = AuxStringOperations.normalizeTitle(titleB);
		}
		
		double normalizedEditDistance = editDistanceComputer.computeNormalizedEditDistance(titleA, titleB);
		
		return FULL_EQUALITY - normalizedEditDistance;
	}

}
