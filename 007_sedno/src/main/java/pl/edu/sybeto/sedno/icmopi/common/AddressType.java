/*
 * JAXB-bound holder for the AddressType complex type. With field access, JAXB reads and writes the
 * five protected String fields directly, not through the accessors, and writes each as the child
 * element named in its @XmlElement, in the propOrder sequence Country, City, PostalCode, Street,
 * StreetNumber. None is marked required, so any field may stay null; JAXB then leaves that element
 * out when marshalling. The getters and setters only read and assign, with no checks or
 * conversion.
 */
package pl.edu.sybeto.sedno.icmopi.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for AddressType complex type (postal address of an organisation unit).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressType", propOrder = { "country", "city", "postalCode", "street", "streetNumber" })
public class AddressType {

    @XmlElement(name = "Country")
    protected String country;
    @XmlElement(name = "City")
    protected String city;
    @XmlElement(name = "PostalCode")
    protected String postalCode;
    @XmlElement(name = "Street")
    protected String street;
    @XmlElement(name = "StreetNumber")
    protected String streetNumber;

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String value) {
        this.streetNumber = value;
    }
}
