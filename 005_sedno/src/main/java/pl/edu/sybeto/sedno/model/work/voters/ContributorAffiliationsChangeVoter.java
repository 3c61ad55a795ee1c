package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;

/**
 * An affiliation change is important iff the contribution is confirmed
 * or the work institution of the old or the new affiliation is confirmed in a broad sense.
 */
public class ContributorAffiliationsChangeVoter implements ChangeVoter<Contribution, Affiliation> {

	@Override
	public boolean isChangeImportant(Contribution modPoint,
			Affiliation oldValue, Affiliation newValue, ChangeRequest cr) {
		// For a confirmed contribution any affiliation change is important, whatever the old and
		// new values.
		if (modPoint.isConfirmed()) {
			return true;
		}
		
		// A null old or new value, as when an affiliation is added or removed, is skipped. A
		// non-null affiliation must have a work institution.
		if (oldValue != null && oldValue.getWorkInstitution().isConfirmedInABroadSense()) {
			return true;
		}
		
		if (newValue != null && newValue.getWorkInstitution().isConfirmedInABroadSense()) {
			return true;
		}
		
		return false;
	}

}
