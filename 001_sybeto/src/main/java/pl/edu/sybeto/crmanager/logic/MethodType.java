package pl.edu.sybeto.crmanager.logic;

/**
 * How the CRM treats a persistent getter.
 */
public enum MethodType {
	/** a value (basic, enum, embeddable, user type, collection of values) */
	simpleValue,
	/** a reference to a data object (@ManyToOne, @OneToOne) */
	reference,
	/** a collection of data objects (@OneToMany, @ManyToMany) */
	collection,
	/** a property marked {@link pl.edu.sybeto.crmanager.model.CrmTransparent}: not versioned */
	transparent
}
