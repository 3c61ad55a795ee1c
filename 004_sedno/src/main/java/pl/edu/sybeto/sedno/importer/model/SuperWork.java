/*
 * Pairs a Work with the ExtWork it was built from and with the external identifiers of its data
 * objects.
 */
package pl.edu.sybeto.sedno.importer.model;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.inter.ExternalIdentifiers;

/**
 * Top object pool object that wraps ExtWork
 */
public class SuperWork {
	private ExtWork sourceExtWork;
	private Work work;
	private Map<DataObject, ExternalIdentifiers> externalIdentifiers;
	
	
	public SuperWork(Work work, ExtWork sourceExtWork,
			Map<DataObject, ExternalIdentifiers> externalIdentifiers) {
		this.work = work;
		// The entries are copied into an identity map, so a lookup matches only the same object
		// instance, not an equal one, and a null argument throws NullPointerException.
		this.externalIdentifiers = new IdentityHashMap<DataObject, ExternalIdentifiers>(externalIdentifiers);
		this.sourceExtWork = sourceExtWork;
	}


	public void updateWorkRef(Work work) {
		this.work = work;		
	}


	public Work getWork() {
		return work;		
	}


	public ExtWork getSourceExtWork() {
		return sourceExtWork;
	}
	
	public Map<DataObject, ExternalIdentifiers> getExternalIdentifiers() {
		// Read-only view of the internal copy.
		return Collections.unmodifiableMap(externalIdentifiers);
	}
	
	/**
	 * Returns null when keyObject is not present as a key by reference.
	 */
	public ExternalIdentifiers getExternalIdentifiers(Object keyObject) {
		return externalIdentifiers.get(keyObject);
	}
	
}
