package pl.edu.sybeto.sedno.model.work.voters;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.ChangeVoter;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.service.similarity.LenientLevenshteinDistance;

/**
 * A first name change is important if the names differ by more than the allowed edit distance.
 * For a non confirmed contribution, expanding an initial to a full name starting with the same letter is not important.
 */
public class ContributorFirstNameChangeVoter implements ChangeVoter<Contribution, String> {
	
	/**
	 * A limit of 0 means any difference the lenient distance reports is important for a confirmed
	 * contribution.
	 */
	public static final int MAX_EDIT_DISTANCE_FOR_CONFIRMED = 0;
	public static final int MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED = 2;



	@Override
	public boolean isChangeImportant(Contribution modPoint, 
										String oldFirstName, 
										String newFirstName, 
										ChangeRequest cr) 
	{

		if (modPoint.isConfirmed()) {
			return LenientLevenshteinDistance.lenientDistance(oldFirstName, newFirstName)  > MAX_EDIT_DISTANCE_FOR_CONFIRMED;
			
		} else {
			// an initial expanded to a full name is not important
			if (LenientLevenshteinDistance.isInitial(oldFirstName) && isLongerThan1(newFirstName)
						&& this.haveTheSameFirstChar(oldFirstName, newFirstName)) {
				return false;
			}
			
			// A lenient distance of 3 or more is important. Smaller edits are tolerated for
			// unconfirmed contributions.
			return LenientLevenshteinDistance.lenientDistance(oldFirstName, newFirstName)  > MAX_EDIT_DISTANCE_FOR_NON_CONFIRMED;
		}

	}
	
	private boolean isLongerThan1(String name) {
		return StringUtils.isNotEmpty(name) && name.length() > 1;
	}
	
	private boolean haveTheSameFirstChar(String first, String second) {
		return first.substring(0, 1).equals(second.substring(0, 1));
	}


}
