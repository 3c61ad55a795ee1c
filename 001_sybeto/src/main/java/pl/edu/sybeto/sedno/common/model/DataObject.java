/*
 * Contract for model objects handled through a Hibernate session: ids, wrapped class, lifecycle
 * status, visitor acceptance, initialization and eviction.
 */
package pl.edu.sybeto.sedno.common.model;

import org.hibernate.Session;

import pl.edu.sybeto.sedno.patterns.Visitable;
import pl.edu.sybeto.sedno.patterns.Visitor;

public interface DataObject extends Visitable<DataObject> {

	public String getGlobalId();
	public int getId();
	public Class getWrappedClass();
	public boolean isTransient();
	public boolean isNew();
	public DataObjectStatus getDataObjectStatus();
	public void setDataObjectStatus(DataObjectStatus dataObjectStatus);
	
	public void accept(Visitor<DataObject> visitor);
	
	public void initialize();

	/** Evicts the non-cascaded components of this object from the session. */
	public void evict(Session session);
	
	/**
	 * Values read and written through getDataObjectStatus and setDataObjectStatus.
	 */
	public static enum DataObjectStatus {
		NEW, ACTIVE, DELETED
	}
}
