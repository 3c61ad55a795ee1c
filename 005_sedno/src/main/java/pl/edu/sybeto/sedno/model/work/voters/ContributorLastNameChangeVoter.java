package pl.edu.sybeto.sedno.model.work.voters;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/**
 * @xxx more or less copied from {@link ContributorFirstNameChangeVoter}
 * 
 * @todo make something more general so one probably will not do copypaste here.
 *
 */
public class ContributorLastNameChangeVoter implements ChangeVoter<Contribution, String> {
	
	public static final int MAX_EDIT_DISTANCE_FOR_CONFIRMED = 0;
	public static final int MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED = 2;



	@Override
	public boolean isChangeImportant(Contribution modPoint, 
										String oldLastName, 
										String newLastName, 
										ChangeRequest cr) 
	{

		// Same limits as for first names, but with no exception for an expanded initial. Such an
		// expansion counts only through its edit distance.
		if (modPoint.isConfirmed()) {
			return LenientLevenshteinDistance.lenientDistance(oldLastName, newLastName)  > MAX_EDIT_DISTANCE_FOR_CONFIRMED;
		} else {
			// A lenient distance of 3 or more is important for an unconfirmed contribution.
			return LenientLevenshteinDistance.lenientDistance(oldLastName, newLastName)  > MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED;
		}

	}


}
