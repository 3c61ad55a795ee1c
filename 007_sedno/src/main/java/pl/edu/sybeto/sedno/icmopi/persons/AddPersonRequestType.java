/*
 * Carries the data for adding a person, made up of name parts, an optional qualification list and
 * a PESEL string, which JAXB maps through the fields in propOrder sequence. FirstName, Surname and
 * PESEL are marked required, yet nothing here enforces that. A caller building the request must
 * set them itself, or those elements are left out.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddPersonRequestType", propOrder = {
    "firstName",
    "secondName",
    "surnamePrefix",
    "surname",
    "qualificationList",
    "pesel"
})
public class AddPersonRequestType {

    @XmlElement(name = "FirstName", required = true)
    protected String firstName;
    @XmlElement(name = "SecondName")
    protected String secondName;
    @XmlElement(name = "SurnamePrefix")
    protected String surnamePrefix;
    @XmlElement(name = "Surname", required = true)
    protected String surname;
    // A null value leaves out the whole QualificationList element.
    @XmlElement(name = "QualificationList")
    protected QualificationListType qualificationList;
    // The field is lower-case while the element and accessors use PESEL; JAXB binds by the field,
    // so the accessor names do not affect the XML.
    @XmlElement(name = "PESEL", required = true)
    protected String pesel;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String value) {
        this.secondName = value;
    }

    public String getSurnamePrefix() {
        return surnamePrefix;
    }

    public void setSurnamePrefix(String value) {
        this.surnamePrefix = value;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String value) {
        this.surname = value;
    }

    public QualificationListType getQualificationList() {
        return qualificationList;
    }

    public void setQualificationList(QualificationListType value) {
        this.qualificationList = value;
    }

    public String getPESEL() {
        return pesel;
    }

    public void setPESEL(String value) {
        this.pesel = value;
    }

}
