/*
 * Queues institutions and persons for saving, then writes the queued objects to the database when
 * fire is called.
 */
package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;

public interface OpiDoMirrorExecute {

    public void putInstitutions(List<Institution> institutions);

    public void putPersons(List<Person> persons);

    public void fire();

}
