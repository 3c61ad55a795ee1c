/*
 * Persistent contact record for an institution: name and organisational unit, postal address,
 * phone and fax numbers and an email, stored with a sequence-generated key and read-write caching.
 * Besides plain accessors it offers equalsValue, which compares two records field by field while
 * ignoring the key, and a toString that lists the same ten fields.
 */
package pl.edu.sybeto.sedno.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import pl.edu.sybeto.sedno.common.model.ADataObject;

/**
 * Contact data.
 * 
 */
@Entity
@Table(name = "SDC_JOURNAL_CONTACT_DATA")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@SequenceGenerator(name = "SEQ_JOURNAL_CONTACT_DATA", allocationSize = 1, sequenceName = "SEQ_JOURNAL_CONTACT_DATA")
public class ContactData extends ADataObject {

    /**
     * Key assigned from SEQ_JOURNAL_CONTACT_DATA on insert and 0 until then; equalsValue does not
     * compare it, so a saved record and an unsaved copy can match.
     */
    private int idContactData;
    
    private String institutionName;
    private String orgUnit;
    
    //address
    private String street;
    private String postCode;
    private String city;
    private String region;
    private String country;

    //contact numbers
    private String phoneNo;
    private String faxNo;

    //contact emails
    private String email;

    /**
     * Mapping annotations are on the getters, so each getter here maps a column; the key goes to
     * id_contact_data and the other columns take default names.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_JOURNAL_CONTACT_DATA")
    @Column(name = "id_contact_data")
    public int getIdContactData() {
        return idContactData;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getOrgUnit() {
        return orgUnit;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRegion() {
        return region;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    /**
     * Public setter for the generated key; setting it by hand changes which row the object stands
     * for.
     */
    public void setIdContactData(int idContactData) {
        this.idContactData = idContactData;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setOrgUnit(String orgUnit) {
        this.orgUnit = orgUnit;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Compares content rather than identity: two records with the same ten values but different
     * keys match. Any object that is not a ContactData, including null, gives false.
     */
    public boolean equalsValue(Object other) {
        if (other == null || !(other instanceof ContactData)) {
            return false;
        }

        // The same instance returns true before any field comparison is built.
        if (this == other) {
            return true;
        }

        ContactData o = (ContactData) other;

        // EqualsBuilder treats two nulls as equal and a null against a value as different, and it
        // compares strings with equals, so case and whitespace matter. For example, city "Paris"
        // against "paris" gives false.
        return new EqualsBuilder()
                .append(institutionName, o.institutionName)
                .append(orgUnit, o.orgUnit)
                .append(street, o.street)
                .append(postCode, o.postCode)
                .append(city, o.city)
                .append(region, o.region)
                .append(country, o.country)
                .append(phoneNo, o.phoneNo)
                .append(faxNo, o.faxNo)
                .append(email, o.email)
                .isEquals();
    }

    @Override
    public String toString() {
        // Omits the key, so two records that equalsValue would match print identically.
        return "ContactData{"
                + "institutionName=" + institutionName
                + ", orgUnit=" + orgUnit
                + ", street=" + street
                + ", postCode=" + postCode
                + ", city=" + city
                + ", region=" + region
                + ", country=" + country
                + ", phoneNo=" + phoneNo
                + ", faxNo=" + faxNo
                + ", email=" + email + '}';
    }
}
