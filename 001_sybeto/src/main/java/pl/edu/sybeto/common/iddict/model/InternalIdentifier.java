/*
 * Holds a persisted reference to one DataObject: the object's class plus its id stored as decimal
 * text, with an optional relation direction kept by Identifier. The factories check their input
 * before building. getType is stored in a text column through a custom Hibernate user type.
 * isInternal is transient and returns true, which marks this kind of Identifier apart from others.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Id wewnątrz bazy danych, od strony danego obiektu.
 * 
 * @param <T> konkretny typ obiektu, którego jest id
 */
@Entity
public class InternalIdentifier<T extends DataObject> extends Identifier {



	/**
	 * Set only through setType, which the factories call.
	 */
	private Class<T> type;

	@Type(type="pl.edu.sybeto.sedno.common.hibernate.ClassUserType")
	@Column(columnDefinition = "text")
	public Class<T> getType() {
		return type;
	}


	@Override
	@Transient
	public final boolean isInternal() {
		return true;
	}
	
	
	public static <T extends DataObject> InternalIdentifier<T> create(T forObject) {
	    // Delegates with a null direction, so the identifier carries no from/to side.
	    return create(forObject, null);
	}
	
	
	public static <T extends DataObject> InternalIdentifier<T> create(T forObject, RelationType.RelationDirection relationDirection) {
		Preconditions.checkNotNull(forObject, "create() - forObject is null");
		// Objects not yet persisted are rejected, since the value is read from getId.
		Preconditions.checkArgument(!forObject.isTransient(), "create() - forObject is Transient");
		InternalIdentifier<T> id = new InternalIdentifier<T>();
		id.setType(forObject.getWrappedClass());
		// Concatenating with an empty string turns the numeric id into its decimal text, for
		// example 42 becomes "42".
		id.setValue(forObject.getId() + "");
		id.setRelationDirection(relationDirection);
		return id;
	}

	/** Tworzy bez relations */
	public static InternalIdentifier create(Class type, int value) {
		Preconditions.checkNotNull(type, "create() - type is null");
		// Only positive ids pass, so 0 or a negative value throws IllegalArgumentException.
		Preconditions.checkArgument(value > 0, "create() - value is not > 0");
		InternalIdentifier id = new InternalIdentifier<DataObject>();
		id.setType(type);
		id.setValue(value + "");
		return id;
	}

	
	public InternalIdentifier() {
		super();
	}
	
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("id", getId()).add("type", type).add("value", getValue())
				.add("side", getRelationDirection()).toString();
	}
	

	protected void setType(Class<T> type) {
		this.type = type;
	}
	
}
