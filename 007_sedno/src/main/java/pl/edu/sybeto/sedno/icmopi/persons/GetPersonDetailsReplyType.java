/*
 * Wraps one required PersonFullData element. The field is null if a reply lacks it, since no check
 * is made when JAXB fills the field.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPersonDetailsReplyType", propOrder = {
    "personFullData"
})
public class GetPersonDetailsReplyType {

    @XmlElement(name = "PersonFullData", required = true)
    protected PersonFullDataType personFullData;

    public PersonFullDataType getPersonFullData() {
        return personFullData;
    }

    public void setPersonFullData(PersonFullDataType value) {
        this.personFullData = value;
    }

}
