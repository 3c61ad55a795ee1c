/*
 * Registers each visited data object as a new object in the revision of the current CRM session,
 * so a session must be current when visiting.
 */
package pl.edu.sybeto.crmanager.logic;

import pl.edu.sybeto.crmanager.model.CrmSession;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

public class NewObjectVisitor implements Visitor<DataObject> {

	@Override
	public void visit(DataObject object) {
		CrmSession session = CrmSessionFactoryImpl.getCurrentSessionS();
		session.getRevision().registerNewObject(object);
	}
}
