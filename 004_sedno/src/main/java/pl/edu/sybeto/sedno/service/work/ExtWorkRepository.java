/*
 * Contract for an external work source: search with an ExtWorkQuery from a start position, fetch
 * one work by its repository id, and name the source system.
 */
package pl.edu.sybeto.sedno.service.work;

import pl.edu.sybeto.sedno.exception.ExternalRepositoryException;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.SourceSystem;

public interface ExtWorkRepository {
	public ExtWorkSearchResults search(ExtWorkQuery workQuery, int start)
        throws ExternalRepositoryException;
    
    public Work getWorkDetails(String workRepoId)
        throws ExternalRepositoryException;
    
    public SourceSystem getSourceSystem();
}
