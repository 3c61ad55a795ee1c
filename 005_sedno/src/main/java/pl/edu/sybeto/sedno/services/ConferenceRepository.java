/*
 * Declares conference storage operations: searching by a filter, finding an existing conference
 * matching a given one, and creating a new one.
 */
package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.model.Conference;
import pl.edu.sybeto.sedno.search.dto.filter.ConferenceSearchFilter;

public interface ConferenceRepository {

    public List<Conference> search(ConferenceSearchFilter filter);

    public Conference findSame(Conference conf);

    /** Stores a new conference. */
    public void create(Conference conf);

}
