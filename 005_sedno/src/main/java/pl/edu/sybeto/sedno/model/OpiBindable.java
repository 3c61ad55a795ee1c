package pl.edu.sybeto.sedno.model;

import pl.edu.sybeto.sedno.model.opi.OPIAbstractEntity;

/**
 * An object is bindable if it can be bound to an OPI object.
 */
public interface OpiBindable {

    /**
     * Returns the linked OPI entity; the shown implementation returns null when none is set.
     */
    public OPIAbstractEntity getOpiBinding();
    
}
