package pl.edu.sybeto.crmanager.model;

/**
 * How the old and new values of a change request are kept (as text) and read back.
 */
public enum ValueType {
	BOOLEAN,
	INT,
	STRING,
	ENUM,
	/** a {@link CrmSimpleEmbeddable}, kept as its database value */
	STRING_EMBEDDABLE,
	/** a value of a class marked {@link CrmStringPersistedUserType}, kept through that user type */
	STRING_PERSISTED,
	/** a data object, kept as class#id */
	REFERENCE,
	/** any other value (complex embeddables, dates, numbers, value collections), kept as XStream XML */
	OBJECT
}
