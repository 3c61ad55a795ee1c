package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

/**
 * A matching change in workinstiution can is important iff a condition is true:
 * a. workinstitution is broad confirmed
 * 
 *
 */
public class WorkInstitutionMatchingChangeVoter implements ChangeVoter<WorkInstitution, Institution> {

	@Override
	public boolean isChangeImportant(WorkInstitution modPoint, Institution oldInst, Institution newInst, ChangeRequest cr) {
		// Importance depends only on broad confirmation. The old and new institutions are not
		// compared, so any matching change to a broadly confirmed institution counts.
		if (modPoint.isConfirmedInABroadSense()) {
			return true;
		}
		
		return false;
	}

}
