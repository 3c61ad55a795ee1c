package pl.edu.sybeto.sedno.patterns;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * An empty implementation of a Visitor. Do not do anything
 */
public class EmptyVisitor implements Visitor<DataObject> {
    /**
     * Does nothing, so a traversal with this visitor leaves every visited object unchanged.
     */
    @Override
    public void visit(DataObject object) {
    }
}
