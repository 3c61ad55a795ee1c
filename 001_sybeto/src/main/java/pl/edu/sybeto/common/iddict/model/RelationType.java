/*
 * Lists the kinds of relation between objects. Each kind is fixed as symmetric or directional,
 * with a cardinality and display names. Symmetric entries set only symmetricName, and directional
 * ones set only fromName and toName, so the other name getters return null.
 */
package pl.edu.sybeto.common.iddict.model;

/**
 * <p>
 * Typy można dodawać (zawsze do końca) jakieś, które realnie istnieją na świecie.
 */
public enum RelationType {
	
	EQUALITY(DirectionType.SYMMETRIC, Cardinality.MANY_TO_MANY, "equals to"),
	
	/**
	 * Obiekt posiadający nie może istnieć bez posiadanego
	 */
	DEPENDS_ON(DirectionType.DIRECTIONAL, Cardinality.ONE_TO_MANY, "depends on", "has dependants");
	
	
	
	/**
	 * Kierunkowość
	 */
	private DirectionType dirType;

	
	/**
	 * Kardynalność
	 */
	private Cardinality cardinality;
	
	
	private String fromName;
	private String toName;
	private String symmetricName;
	

	/**
	 * Tylko symetryczne
	 */
	RelationType(DirectionType dirType, Cardinality cardinality, String symmetricName) {
		this.dirType = dirType;
		this.symmetricName = symmetricName;
		this.cardinality = cardinality;
	}
	
	
	/**
	 * Tylko kierunkowe
	 */
	RelationType(DirectionType dirType, Cardinality cardinality, String fromName, String toName) {
		this.dirType = dirType;
		this.fromName = fromName;
		this.toName = toName;
		this.cardinality = cardinality;
	}
	
	
	/**
	 * Typ kierunkowości
	 */
	public enum DirectionType {
		DIRECTIONAL, SYMMETRIC
	}
	
	
	
	public enum Cardinality {
		ONE_TO_MANY, MANY_TO_MANY
	}
	
	
	/**
	 * Decided by dirType alone, whichever constructor filled the names.
	 */
	public boolean isSymmetric() {
		return DirectionType.SYMMETRIC == dirType;
	}
	

	public boolean isOneToMany(){
		return Cardinality.ONE_TO_MANY == cardinality;
	}
	
	
	/**
	 * The side carried by InternalIdentifier and its DTO, where null means no side was chosen.
	 */
	public enum RelationDirection {
		FROM, TO
	}


	public String getFromName() {
		return fromName;
	}


	public String getToName() {
		return toName;
	}


	public String getSymmetricName() {
		return symmetricName;
	}
	
}
