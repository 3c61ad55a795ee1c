/*
 * Looks up persons that match a PersonQuery.
 */
package pl.edu.sybeto.sedno.inter.opi;

import java.util.List;

public interface OpiPersonInterface {

    List<Person> findPersons(PersonQuery pq);

}
