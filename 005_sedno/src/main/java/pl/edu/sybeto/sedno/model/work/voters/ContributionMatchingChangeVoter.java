package pl.edu.sybeto.sedno.model.work.voters;

import java.lang.reflect.Method;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.opi.Person;

/***
 * A matching change of a contribution is important iff the same revision
 * sets the contribution as not confirmed.
 */
public class ContributionMatchingChangeVoter implements ChangeVoter<Contribution, Person> {
	/**
	 * Resolved once at class load. Only the getter's name is compared with the change requests.
	 */
	private static final Method IS_CONFIRMED = ReflectionUtil.findGetter("isConfirmed", Contribution.class); 
	
	@Override
	public boolean isChangeImportant(Contribution modPoint,
			Person oldPerson,Person newPerson, ChangeRequest cr) {
		// Scans every change request of the same revision, not just cr. Only a change of this
		// contribution's confirmation flag to false makes the matching change important.
		for (ChangeRequest ch : cr.getRevision().getChangeRequests()) {
			if (ch.getNode__().equals(modPoint)   // matches the current contribution
				&&	ch.getGetterName().equals(IS_CONFIRMED.getName())  // the change concerns the confirmation flag
				&& (!ch.getNewBooleanValue())) {  // the contribution is now not confirmed
				return true;
			}
		}
		return false;
	}

}
