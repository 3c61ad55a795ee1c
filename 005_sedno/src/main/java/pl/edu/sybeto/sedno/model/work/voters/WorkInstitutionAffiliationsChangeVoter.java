package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.WorkInstitution;

/**
 * An affiliation change is important iff the work institution is confirmed in a broad sense.
 */
@Deprecated
public class WorkInstitutionAffiliationsChangeVoter implements ChangeVoter<WorkInstitution, Affiliation> {

	@Override
	public boolean isChangeImportant(WorkInstitution modPoint,
			Affiliation oldValue, Affiliation newValue, ChangeRequest cr) {
		// Only the work institution's own broad confirmation decides. The old and new affiliation
		// values are never inspected.
		if (modPoint.isConfirmedInABroadSense()) {
			return true;
		}
		return false;
	}

}
