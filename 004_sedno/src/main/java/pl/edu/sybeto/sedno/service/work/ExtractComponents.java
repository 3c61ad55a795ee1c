/*
 * Visitor that collects every visited object, in visit order, into one list that getResult hands
 * out directly.
 */
package pl.edu.sybeto.sedno.service.work;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

@Deprecated
public class ExtractComponents implements Visitor<DataObject> {
    private List<DataObject> result = new ArrayList<DataObject>();

    @Override
    public void visit(DataObject object) {
        result.add(object);
    }

    public List<DataObject> getResult() {
        return result;
    }
}
