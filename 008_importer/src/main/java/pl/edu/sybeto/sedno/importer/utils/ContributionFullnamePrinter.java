/*
 * Decides whether two contributions name the same person. It first compares their full names as
 * given by niceFullName and, if those differ, compares an initial-plus-surname form of each.
 */
package pl.edu.sybeto.sedno.importer.utils;

import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.service.similarity.PersonNameSimilarity;

public class ContributionFullnamePrinter {
		
	/**
	 * Builds e.g. "J. Kowalski" from the first letter of the trimmed first name plus ". " and then
	 * the untrimmed last name; a blank first name gives only the surname, and two nulls give an
	 * empty string.
	 */
	private static String printShort(Contribution author){
		String fullname = new String();
    	if(author.getContributorFirstName() != null && !author.getContributorFirstName().trim().isEmpty()){
    		fullname=fullname.concat(author.getContributorFirstName().trim().substring(0, 1)).concat(". ");
    	}
    	if(author.getContributorLastName()!=null){
    		fullname=fullname.concat(author.getContributorLastName());
    	}
    	return fullname;
	}
	
	
	private static String printLong(Contribution author){
		return author.niceFullName();
}
	
	public static boolean compareShortAndLongFullname(Contribution author1, Contribution author2 ){
		String authorFullname1=printLong(author1);
    	String authorFullname2=printLong(author2);
    	if(PersonNameSimilarity.personNameEquals(authorFullname1,authorFullname2)){
    		return true;
    	}
    	// This fallback lets "Jan Kowalski" and "J. Kowalski" match after their long forms differ.
    	authorFullname1=printShort(author1);
    	authorFullname2=printShort(author2);
    	if(PersonNameSimilarity.personNameEquals(authorFullname1,authorFullname2)){
    		return true;
    	}
    	return false;
	}
}
