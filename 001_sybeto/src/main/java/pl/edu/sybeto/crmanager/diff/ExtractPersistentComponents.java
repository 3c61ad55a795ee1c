/*
 * Collects, in visit order, each visited DataObject whose isTransient() is false. getResult
 * returns the same list that later visits keep filling.
 */
package pl.edu.sybeto.crmanager.diff;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.patterns.Visitor;

/**
 * Visitor, który eliminuje transientowe komponenty kolekcji.
 */

public class ExtractPersistentComponents implements Visitor<DataObject> {

	private List<DataObject> result = new ArrayList<DataObject>();

	
	@Override
	public void visit(DataObject object) {
		if (object.isTransient()) return;
		result.add(object);
	}

	public List<DataObject> getResult() {
		return result;
	}

}
