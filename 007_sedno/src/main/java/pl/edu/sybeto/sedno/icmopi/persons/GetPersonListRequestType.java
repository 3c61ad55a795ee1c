/*
 * Carries the optional filters for a person list query: a PESEL string, surname and name patterns,
 * an org-unit id and MaxRecords, which JAXB writes in that order through the fields. Each is an
 * object type, so any filter left null is omitted from the message.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPersonListRequestType", propOrder = {
    "pesel",
    "personSurnamePattern",
    "personNamePattern",
    "orgUnitId",
    "maxRecords"
})
public class GetPersonListRequestType {

    // JAXB binds this lower-case field, and the PESEL accessors only wrap it.
    @XmlElement(name = "PESEL")
    protected String pesel;
    @XmlElement(name = "PersonSurnamePattern")
    protected String personSurnamePattern;
    @XmlElement(name = "PersonNamePattern")
    protected String personNamePattern;
    @XmlElement(name = "OrgUnitId")
    protected BigInteger orgUnitId;
    // This is a BigInteger, so a count of any size is accepted here, and nothing checks it for
    // zero or negative values.
    @XmlElement(name = "MaxRecords")
    protected BigInteger maxRecords;

    public String getPESEL() {
        return pesel;
    }

    public void setPESEL(String value) {
        this.pesel = value;
    }

    public String getPersonSurnamePattern() {
        return personSurnamePattern;
    }

    public void setPersonSurnamePattern(String value) {
        this.personSurnamePattern = value;
    }

    public String getPersonNamePattern() {
        return personNamePattern;
    }

    public void setPersonNamePattern(String value) {
        this.personNamePattern = value;
    }

    public BigInteger getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(BigInteger value) {
        this.orgUnitId = value;
    }

    public BigInteger getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(BigInteger value) {
        this.maxRecords = value;
    }

}
