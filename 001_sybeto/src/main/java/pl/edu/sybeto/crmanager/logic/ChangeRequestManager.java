/*
 * Declares the change-request operations: opening a session with a comment, which returns an int,
 * and closing it with or without accepting; attaching data-object proxies; accepting or cancelling
 * revisions by int id; and looking up revisions and pending change requests for a data object.
 */
package pl.edu.sybeto.crmanager.logic;

import java.util.List;

import pl.edu.sybeto.crmanager.model.ChangeRequest;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.model.DataObject;

public interface ChangeRequestManager {
	/** The comment is the author id of the session's revisions: the user's id, as the revision pages read it. */
	int openCrmSession(String comment);
	void closeCrmSessionWithNoAccept();
	void closeCrmSessionWithAutoAccept();
	
    <T extends DataObject> T attach(T mutableProxy);
    <T extends DataObject> T attachForceNew(T mutableProxy);
    <T extends DataObject> T attachComponent(T component);
    
    public Revision addObjectAndAccept(DataObject mutableProxy, String comment); 
    public void acceptRevision(int revisionId, String acceptComment);
    public void cancelRevision(int revisionId, String cancelComment);
    
    <T extends DataObject> T previewChanges(T mutableProxy);
    List<ChangeRequest> getPendingRequests(DataObject dataObject);
    
    public Revision getCurrentRevision();
    public Revision loadRevision(int revisionId);
    public Revision loadRevisionWithReferences(int revisionId);
    
    List<Revision> getRootRevisions(DataObject dataObject);
    /**
     * This overload adds a boolean that chooses whether unimportant revisions are listed.
     */
    List<Revision> getRootRevisions(DataObject dataObject, boolean withUnimportant);
    Revision getLastRootRevision(DataObject dataObject);
    
    Revision deleteTree(DataObject dataObject, String comment);
}
