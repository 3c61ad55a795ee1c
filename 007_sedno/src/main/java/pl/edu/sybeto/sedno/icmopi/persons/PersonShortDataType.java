/*
 * JAXB-bound holder for one PersonShortDataType entry: the Id, Name and Surname elements, in that
 * order, map straight onto the three protected fields. All three are marked required for the
 * schema binding, yet the setters accept null and check nothing. Id is a BigInteger, so an id of
 * any size read from the XML fits.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PersonShortDataType complex type (one entry of a person list).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonShortDataType", propOrder = { "id", "name", "surname" })
public class PersonShortDataType {

    @XmlElement(name = "Id", required = true)
    protected BigInteger id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Surname", required = true)
    protected String surname;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String value) {
        this.surname = value;
    }
}
