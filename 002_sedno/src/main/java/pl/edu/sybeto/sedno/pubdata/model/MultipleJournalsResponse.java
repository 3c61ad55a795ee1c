/*
 * Wraps a collection of Journal objects as a JAXB root element named many, so a list of journals
 * marshals to XML under that one element.
 */
package pl.edu.sybeto.sedno.pubdata.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Journal;

@XmlRootElement(name="many")
public class MultipleJournalsResponse extends MultipleItemsResponse<Journal> {

	MultipleJournalsResponse(){
	}
	
	public MultipleJournalsResponse(Collection<Journal> items) {
		setItems(items);
	}

	/**
	 * Overrides only to attach XmlElementRef, so each journal is written under the element name
	 * bound to its own type. Storage stays in the superclass.
	 */
	@Override
	@XmlElementRef
	public Collection<Journal> getItems() {
		return super.getItems();
	}
}
