/*
 * Carries the same data as InternalIdentifier in plain fields: the object's class, its numeric id
 * and an optional from/to side. The factories fill it from a persisted DataObject, and fromMe
 * turns it back into a persistence InternalIdentifier.
 */
package pl.edu.sybeto.common.iddict.model;

import com.google.common.base.Preconditions;

import pl.edu.sybeto.sedno.common.model.DataObject;

public class InternalIdentifierDTO extends IdentifierDTO {
    
	
	private Class			type;
	
	
	private int  value;
	
	
	// when related reference used. from/to?
	private RelationType.RelationDirection relationDirection;

	
	public static InternalIdentifierDTO create(DataObject forObject) {
		Preconditions.checkNotNull(forObject, "create() - forObject is null");
		// The message includes the global id, so the failing object can be told apart.
		Preconditions.checkArgument(!forObject.isTransient(), "create() - forObject (" + forObject.getGlobalId() + ") is Transient");
		InternalIdentifierDTO ret = new InternalIdentifierDTO();
		ret.value = forObject.getId();
		ret.type = forObject.getWrappedClass();
		return ret;
	}
	
	
    public static InternalIdentifierDTO createFromSide(DataObject forObject) {
        // Applies the same checks as create, then sets the side, which create leaves null.
        InternalIdentifierDTO ret = create(forObject);
        ret.relationDirection = RelationType.RelationDirection.FROM;
        return ret;
    }
    
    
    public static InternalIdentifierDTO createToSide(DataObject forObject) {
        InternalIdentifierDTO ret = create(forObject);
        ret.relationDirection = RelationType.RelationDirection.TO;
        return ret;
    }

    
    /** to persistence */
	@Override
	public InternalIdentifier fromMe() {
		// InternalIdentifier.create needs a non-null type and a value above zero, so a DTO whose
		// fields were never set (type null, value 0) throws here.
		InternalIdentifier internal = InternalIdentifier.create(type, value);
		internal.setRelationDirection(relationDirection);
		return internal;
	}
	
	
	public Class getType() {
		return type;
	}
	

	public int getValue() {
		return value;
	}

	
	public RelationType.RelationDirection getRelationDirection() {
		return relationDirection;
	}
	
}
