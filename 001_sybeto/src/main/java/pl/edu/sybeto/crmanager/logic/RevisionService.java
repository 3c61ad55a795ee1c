/*
 * Declares work on a Revision: flushing it with or without automatic acceptance, accepting or
 * cancelling it with a comment, and persisting it as new or as existing.
 */
package pl.edu.sybeto.crmanager.logic;

import pl.edu.sybeto.crmanager.model.Revision;

public interface RevisionService {

    public void flushWithNoAccept(Revision crmRevision);
    public void flushWithAutoAccept(Revision crmRevision);
    
    public void accept(Revision crmRevision, String acceptComment);
    public void cancel(Revision crmRevision, String cancelComment);

    public void persist(Revision crmRevision);
    public void persistNew(Revision crmRevision);

}
