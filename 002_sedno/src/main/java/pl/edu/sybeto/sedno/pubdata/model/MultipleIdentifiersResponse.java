/*
 * JAXB response with root element "many" holding ExternalIdentifierDTO items, mapped through
 * @XmlElementRef so each item takes its own element name.
 */
package pl.edu.sybeto.sedno.pubdata.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.common.iddict.model.ExternalIdentifierDTO;

@XmlRootElement(name="many")
public class MultipleIdentifiersResponse extends MultipleItemsResponse<ExternalIdentifierDTO> {

	/**
	 * No-argument constructor that JAXB needs to create the object when unmarshalling.
	 */
	MultipleIdentifiersResponse(){
	}
	
	public MultipleIdentifiersResponse(Collection<ExternalIdentifierDTO> items) {
		setItems(items);
	}

	@Override
	@XmlElementRef
	public Collection<ExternalIdentifierDTO> getItems() {
		return super.getItems();
	}
}
