/*
 * Carries a reply with one required PersonId element, held as a BigInteger so an integer of any
 * size fits. The field stays null if the element is missing.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddPersonReplyType", propOrder = {
    "personId"
})
public class AddPersonReplyType {

    @XmlElement(name = "PersonId", required = true)
    protected BigInteger personId;

    public BigInteger getPersonId() {
        return personId;
    }

    public void setPersonId(BigInteger value) {
        this.personId = value;
    }

}
