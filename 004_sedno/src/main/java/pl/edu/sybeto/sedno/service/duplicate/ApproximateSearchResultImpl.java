/*
 * Immutable pair of a work id and the search score it got, as built by the approximate publication
 * finder.
 */
package pl.edu.sybeto.sedno.service.duplicate;

public class ApproximateSearchResultImpl implements ApproximateSearchResult {
	private final int workId;
	private final double score;
	
	public ApproximateSearchResultImpl(int workId, double score) {
		this.workId = workId;
		this.score = score;
	}
	
	@Override public int getWorkId() {
		return workId;
	}
	@Override public double getScore() {
		return score;
	}
}
