package pl.edu.sybeto.sedno.pubdata.model;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the API responses holding a collection of items. Not mapped by JAXB itself
 * (@XmlTransient): each subclass maps getItems (root element, wrapper, item elements).
 */
@XmlTransient
public abstract class MultipleItemsResponse<T> {

    private Collection<T> items = new ArrayList<T>();

    public MultipleItemsResponse() {
    }

    public Collection<T> getItems() {
        return items;
    }

    public void setItems(Collection<T> items) {
        this.items = items;
    }
}
