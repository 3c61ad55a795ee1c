package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/**
 * Detect changes in workinstitution name (as named in the publication)
 * 
 * @xxx more or less copied from {@link ContributorLastNameChangeVoter}
 * 
 * @todo make something more general so one probably will not do copypaste here.
 */
public class WorkInstitutionNameChangeVoter implements ChangeVoter<WorkInstitution, String> {

	public static final int MAX_EDIT_DISTANCE_FOR_CONFIRMED = 0;
	public static final int MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED = 2;

	
	@Override
	public boolean isChangeImportant(WorkInstitution modPoint, String oldNameInPub, String newNameInPub, ChangeRequest cr) {
		// Uses the punctuation-lenient distance, unlike the contributor name voters. The branch
		// depends on broad confirmation, not on isConfirmed.
		if (modPoint.isConfirmedInABroadSense()) {
			return LenientLevenshteinDistance.punctuationLenientDistance(oldNameInPub, newNameInPub) > MAX_EDIT_DISTANCE_FOR_CONFIRMED;
		} else {
			// A punctuation-lenient distance of 3 or more is important when the institution is not
			// broadly confirmed.
			return LenientLevenshteinDistance.punctuationLenientDistance(oldNameInPub, newNameInPub) > MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED;
		}
	}



}
