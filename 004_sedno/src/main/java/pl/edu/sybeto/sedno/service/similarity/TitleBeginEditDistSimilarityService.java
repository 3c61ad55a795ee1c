/*
 * Scores two works by how closely the start of the candidate's title matches the whole requested
 * title. Both titles are normalized, the candidate is cut to the requested title's length, and the
 * score is FULL_EQUALITY minus the normalized edit distance returned by the given computer.
 */
package pl.edu.sybeto.sedno.service.similarity;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.duplicate.AuxStringOperations;
import pl.edu.sybeto.sedno.services.SimilarityService;

/**
 * Model of similarity between objects as relative edit distance between titles,
 * with the candidate title cut off to the length of the requested one.
 */
public class TitleBeginEditDistSimilarityService implements SimilarityService<Work, Work> {

	private final EditDistanceComputer editDistanceComputer;

	public TitleBeginEditDistSimilarityService(final EditDistanceComputer editDistanceComputer) {
		this.editDistanceComputer = editDistanceComputer;
	}

	@Override
	public Double measureSimilarity(Work requested, Work candidate) {
		if (StringUtils.isBlank(requested.getOriginalTitle())
				|| StringUtils.isBlank(candidate.getOriginalTitle())) {
			return null;
		}
		String titleReq = AuxStringOperations.normalizeTitle(requested.getOriginalTitle());
		String titleCand = AuxStringOperations.normalizeTitle(candidate.getOriginalTitle());
		
		// Only a longer candidate is cut. For example, normalized lengths of 10 and 25 leave the
		// candidate's first 10 characters, so any extra tail costs nothing; a shorter candidate is
		// compared whole.
		if(titleCand.length()>titleReq.length()){
			titleCand =  titleCand.substring(0, titleReq.length());
		}
		double normalizedEditDistance = editDistanceComputer.computeNormalizedEditDistance(titleReq, titleCand);
		
		return FULL_EQUALITY - normalizedEditDistance;
	}

}
