/*
 * Converts journal identifiers to and from the shared ObjectIdentifier XML form. A DOI gets its
 * own element with only the value, and any other type is written with its type name as an
 * attribute.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import pl.edu.sybeto.sedno.model.JournalIdentifier;
import pl.edu.sybeto.sedno.model.dict.JournalIdentifierType;

public class JournalIdentifierAdapter extends XmlAdapter<ObjectIdentifier<JournalIdentifierType>, JournalIdentifier> {

	@Override
	public JournalIdentifier unmarshal(ObjectIdentifier<JournalIdentifierType> v) throws Exception {
		// A Doi element reports the DOI constant passed here, while an Identifier looks up its
		// type by name.
		return new JournalIdentifier(v.type(JournalIdentifierType.DOI), v.value);
	}

	@Override
	public ObjectIdentifier<JournalIdentifierType> marshal(JournalIdentifier v) throws Exception {
		switch (v.getType()) {
		case DOI:
			return ObjectIdentifier.Doi.with(v.getValue());
		default:
			return ObjectIdentifier.Identifier.with(v.getValue(), v.getType());
		}
	}

}
