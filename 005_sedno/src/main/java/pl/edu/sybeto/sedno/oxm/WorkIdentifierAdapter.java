/*
 * Converts work identifiers to the shared ObjectIdentifier XML form: a DOI becomes a Doi element
 * holding only the value, and any other type becomes an Identifier element naming its type.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;

public class WorkIdentifierAdapter extends XmlAdapter<ObjectIdentifier<WorkIdentifierType>, WorkIdentifier> {

	@Override
	public WorkIdentifier unmarshal(ObjectIdentifier<WorkIdentifierType> v) throws Exception {
		WorkIdentifier wi = new WorkIdentifier();
		wi.setValue(v.value);
		// DOI is passed so that a Doi element resolves to that type and an Identifier can find the
		// enum class.
		wi.setType(v.type(WorkIdentifierType.DOI));
		return wi;
	}

	@Override
	public ObjectIdentifier<WorkIdentifierType> marshal(WorkIdentifier v) throws Exception {
		switch (v.getType()) {
		case DOI:
			return ObjectIdentifier.Doi.with(v.getValue());		
		default:
			return ObjectIdentifier.Identifier.with(v.getValue(), v.getType());
		}
	}
}
