package pl.edu.sybeto.sedno.importer.utils;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;

public class NukatDataCorrector {

	/**
	 * The method correct data from nukat by:
	 * - removing contributors with role Undefined
	 * 
	 * @param nukatBook - book from nukat on which corrections will be made
	 * @return corrected book
	 */
	
	public static Book correctBookFromNukat(Book nukatBook) {
		// The filtered copy is built first because clear() empties the same list that is being
		// read.
		List<Contribution> newContribs = removeContributorsWithRoleUndefined(nukatBook.getContributions());
		
		nukatBook.getContributions().clear();
		nukatBook.addAllContributors(newContribs);
		return nukatBook;
	}
	
	private static List<Contribution> removeContributorsWithRoleUndefined(List<Contribution> contribs){
		
		List<Contribution> newContribs = new ArrayList<Contribution>();
		for(int i =0; i<contribs.size(); i++){
			// Calling equals on the constant keeps contributions with a null role instead of
			// throwing.
			if(!ContributorRole.UNDEFINED.equals(contribs.get(i).getRole())){
				newContribs.add(contribs.get(i));
			}
		}
		return newContribs;
	}

}
