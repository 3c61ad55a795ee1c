/*
 * Wraps a collection of Work objects as a JAXB root element named many, so a list of works
 * marshals to XML under that one element.
 */
package pl.edu.sybeto.sedno.pubdata.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Work;

@XmlRootElement(name="many")
public class MultipleWorksResponse extends MultipleItemsResponse<Work> {

	MultipleWorksResponse(){
	}
	
	public MultipleWorksResponse(Collection<Work> items) {
		setItems(items);
	}

	/**
	 * Overrides only to attach XmlElementRef, so each work is written under the element name bound
	 * to its own type. Storage stays in the superclass.
	 */
	@Override
	@XmlElementRef
	public Collection<Work> getItems() {
		return super.getItems();
	}
}
