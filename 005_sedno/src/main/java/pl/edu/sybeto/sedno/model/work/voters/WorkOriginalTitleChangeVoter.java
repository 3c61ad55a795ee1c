package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/***
 * An original title change is important if the titles differ by more than the allowed edit distance.
 */
public class WorkOriginalTitleChangeVoter implements ChangeVoter<Work, String> {
	public static final int MAX_EDIT_DISTANCE = 2;

	@Override
	public boolean isChangeImportant(Work modPoint, String oldOriginalTitle, String newOriginalTitle, ChangeRequest cr) {
		// The same limit applies whether or not the work is confirmed, because modPoint is not
		// consulted. A distance of 3 or more is important.
		return LenientLevenshteinDistance.punctuationLenientDistance(oldOriginalTitle, newOriginalTitle) > MAX_EDIT_DISTANCE;
	}

}
