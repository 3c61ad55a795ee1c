/*
 * Turns a person, given as a Person or by id, into locale-dependent display text with academic
 * degrees, and gives short degrees alone. It also lists every degree and builds degree text either
 * from OPI person data or from a user's profile.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;
import java.util.Locale;

import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface PersonDegreeResolver {
	String getPersonWithDegree(Person person, Locale locale);
	String getShortDegree(int personId, Locale locale);
	String getPersonWithDegree(int personId, Locale locale);
	
	/**
	 * Pobiera wszystkie istniejące tytuły bez dodatkowych informacji o ich dopuszczalnej liczebności w systemie
	 * @return
	 */
	List<Degree> getAllDegrees();

	/**
	 * Reads degrees from the OPI person, whereas the next method reads them from the user profile.
	 */
	String getAllDegreesForPersonFromOpi(Person person, Locale locale);
	
	String getAllDegreesForUserFromProfile(SednoUser user, Locale locale);
	
	void repairForNonEquivalentDegrees(SednoUser user);

}
