/*
 * Holds a repeated Id element as a list of BigInteger identifiers, which JAXB fills through the
 * field.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrgUnitIdentifierListType", propOrder = {
    "id"
})
public class OrgUnitIdentifierListType {

    @XmlElement(name = "Id")
    protected List<BigInteger> id;

    // Creates the list on the first call and returns the live list; there is no setter, so callers
    // add to it directly.
    public List<BigInteger> getId() {
        if (id == null) {
            id = new ArrayList<BigInteger>();
        }
        return this.id;
    }

}
