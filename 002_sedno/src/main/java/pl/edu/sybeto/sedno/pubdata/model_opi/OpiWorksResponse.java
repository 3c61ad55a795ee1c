/*
 * Carries a collection of Work objects as a root many element. Because it lives in this package,
 * it is written with this package's namespace prefixes rather than those of the other response
 * package.
 */
package pl.edu.sybeto.sedno.pubdata.model_opi;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.pubdata.model.MultipleItemsResponse;

@XmlRootElement(name="many")
public class OpiWorksResponse extends MultipleItemsResponse<Work> {

	OpiWorksResponse(){
	}
	
	public OpiWorksResponse(Collection<Work> items) {
		setItems(items);
	}

	/**
	 * XmlElementRef writes each work under the element name bound to its own type.
	 */
	@Override
	@XmlElementRef
	public Collection<Work> getItems() {
		return super.getItems();
	}
}
