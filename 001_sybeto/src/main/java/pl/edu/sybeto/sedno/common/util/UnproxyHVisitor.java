/*
 * Visitor that passes each visited DataObject to ReflectionUtil.unproxyHReferences, one object per
 * call.
 */
package pl.edu.sybeto.sedno.common.util;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

public class UnproxyHVisitor implements Visitor<DataObject> {
    @Override
    public void visit(DataObject object) {
        ReflectionUtil.unproxyHReferences(object);
    }
}
