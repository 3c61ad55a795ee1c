/*
 * Embeddable postal address whose five string parts are stored as columns of the owning entity's
 * table. It can be built empty for JPA and filled through setters, or built in one call with all
 * five parts.
 */
package pl.edu.sybeto.sedno.model.opi;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Postal address of an institution, embedded in its table.
 */
@Embeddable
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain string, not a Country dictionary entity as in Conference.
     */
    private String country;
    private String city;
    private String street;
    private String streetNumber;
    private String postalCode;

    /**
     * JPA needs a no-argument constructor to create the embedded object when loading the owner.
     */
    public Address() {
    }

    /**
     * All five parameters are strings in the order country, city, street, streetNumber,
     * postalCode, so swapped arguments still compile and are stored silently.
     */
    public Address(String country, String city, String street, String streetNumber, String postalCode) {
        this.country = country;
        this.city = city;
        this.street = street;
        this.streetNumber = streetNumber;
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
