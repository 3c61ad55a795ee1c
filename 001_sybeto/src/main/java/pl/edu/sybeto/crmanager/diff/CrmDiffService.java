/*
 * Declares how a Revision is built from a data object: a change to an existing object is either
 * left as a revision or accepted at once, and a new object is added and accepted, described by a
 * comment or a ChangeContext.
 */
package pl.edu.sybeto.crmanager.diff;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.model.DataObject;

public interface CrmDiffService {
	Revision generateRevision(DataObject source, String comment);	
    Revision generateRevisionAndAccept(DataObject source, String comment);
    Revision generateRevisionAndAccept(DataObject source, ChangeContext context);
    Revision addObjectAndAccept(DataObject newObject, String comment);
    Revision addObjectAndAccept(DataObject newObject, ChangeContext context);
}
