/*
 * Cleans up a Book's contributions in place and returns the same Book instance. First names are
 * cut at the first '(' and then the list is rebuilt without contributions whose role is UNDEFINED.
 */
package pl.edu.sybeto.sedno.importer.client;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;

public class NukatDataCorrector {
	
	/**
	 * The filtered copy must be built before the clear() call. The copy is a separate ArrayList,
	 * so it survives the clear. Filtering after clearing would leave nothing to add back.
	 */
	public static Book correctBookFromNukat(Book nukatBook) {
		removeBracketsFromContributorName(nukatBook.getContributions());
		List<Contribution> newContribs = removeContributorsWithRoleUndefined(nukatBook.getContributions());
		nukatBook.getContributions().clear();
		nukatBook.addAllContributors(newContribs);
		return nukatBook;
	}
	
	private static List<Contribution> removeBracketsFromContributorName(List<Contribution> contribs) {
		for (Contribution contrib : contribs) {
			if (contrib.getContributorFirstName() != null) {
				// Cuts at the first '(' and keeps the trimmed text before it, e.g. "Jan (red.)" becomes
				// "Jan". Null first names are left as they are.
				int index = contrib.getContributorFirstName().indexOf('(');
				if (index != -1) {
					contrib.setContributorFirstName(contrib.getContributorFirstName().substring(0, index).trim());
				}
			}
		}		
		return contribs;
	}
	
	private static List<Contribution> removeContributorsWithRoleUndefined(List<Contribution> contribs) {
		List<Contribution> newContribs = new ArrayList<Contribution>();
		for(int i = 0; i < contribs.size(); i++){
			// The constant is on the left of equals, so a null role does not throw. A contribution
			// with a null role is kept.
			if(!ContributorRole.UNDEFINED.equals(contribs.get(i).getRole()))
				newContribs.add(contribs.get(i));
		}
		return newContribs;
	}

}
