package pl.edu.sybeto.crmanager.model;

/**
 * Kind of a recorded change.
 */
public enum RecType {
	/** an object created in the revision */
	NEW_OBJECT,
	/** an object marked as deleted in the revision */
	DELETED_OBJECT,
	/** a value or a reference of a property changed */
	VALUE,
	/** an element added to a collection */
	ADD_TO_COLLECTION,
	/** an element removed from a collection */
	REMOVE_FROM_COLLECTION
}
