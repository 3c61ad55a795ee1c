package pl.edu.sybeto.sedno.patterns;

import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * An implementation of Visitor that initialize object and his nested objects 
 * during traversing
 */
public class InitializeVisitor implements Visitor<DataObject>{

    /**
     * Initializes through Hibernate first, then calls the object's own initialize hook.
     */
    @Override
    public void visit(DataObject object) {
        Hibernate.initialize(object);
        object.initialize();
    }
}
