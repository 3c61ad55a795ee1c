/*
 * Links a login-identified user to a person by degrees and names, and unlinks users with a
 * comment. It also creates persons from PersonData, compares user and person names and counts a
 * person's works.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.dto.PersonData;
import pl.edu.sybeto.sedno.model.dict.Degree;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public interface PersonService {
	public void bindPersonToUser(String login, List<Degree> degree, String firstName, String lastName);
	/**
	 * Takes the same arguments as bindPersonToUser; the caller picks one of the two entry points.
	 */
	public void bindPersonToUserAndCopyNamesToUser(String login, List<Degree> degree, String firstName, String lastName);
	public void unbindUserFromPersons(String login, String comment);
	public Person createPerson(PersonData personData);
	public boolean areNamesEquals(SednoUser user, Person person);
	public int countPersonWorks(Person person);
}
