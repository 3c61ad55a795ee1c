/*
 * Base type for contact records made up of institution, unit, address, country, phone, fax, email
 * and free notes. equals and hashCode use the same eleven fields. The getters carry Bean
 * Validation constraints in the Basic and Default groups that decide which fields a form must
 * fill.
 */
package pl.edu.sybeto.sedno.model.survey;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

import pl.edu.sybeto.common.validation.constraint.Email;
import pl.edu.sybeto.sedno.model.JournalSurvey;
import pl.edu.sybeto.sedno.model.dict.Country;

/**
 * Contains various types of contact data related to a journal.
 */
public abstract class SurveyContactData implements Serializable {

	
	/**
	 * Validation needs institutionName, street, postCode, city and phoneNo to be non-empty and
	 * country to be non-null. Only email has a format check, and orgUnit, region, faxNo and others
	 * are not checked at all.
	 */
	protected String institutionName;	
	protected String orgUnit;
	/**
	 * Street and number
	 */
	protected String street;
	protected String postCode;
	protected String city;
	protected String region;
	/**
	 * equals and hashCode compare this through Country's own equals and hashCode.
	 */
	protected Country country;
	protected String phoneNo;
	protected String faxNo;
	protected String email;
	protected String others;
	
	/**
	 * POJO
	 */
	public SurveyContactData() {
		super();
	}
	
	//---------- BUSINESS ----------
	
	@Override
	public int hashCode() {
		// Hashes the same eleven fields as equals, so equal records get equal hashes; a field
		// added to one method must be added to the other as well.
		return new HashCodeBuilder().
					append(institutionName).
					append(orgUnit).
					append(street).
					append(postCode).
					append(city).
					append(region).
					append(country).
					append(phoneNo).
					append(faxNo).
					append(email).
					append(others).
				toHashCode();
	}
	
	
	@Override
	public boolean equals(Object obj) {
		// Any SurveyContactData counts here, so instances of two different subclasses are equal
		// when all eleven fields match; a null field matches only null.
		if (obj != null && obj instanceof SurveyContactData) {
			
			// The identity check returns early and skips the field-by-field comparison.
			if (this == obj) {
				return true;
			}
			
			SurveyContactData other = (SurveyContactData)obj;
			
			return new EqualsBuilder().
					append(institutionName, other.institutionName).
					append(orgUnit, other.orgUnit).
					append(street, other.street).
					append(postCode, other.postCode).
					append(city, other.city).
					append(region, other.region).
					append(country, other.country).
					append(phoneNo, other.phoneNo).
					append(faxNo, other.faxNo).
					append(email, other.email).
					append(others, other.others).
				isEquals();
		}
		else {
			return false;
		}		
	}
	
	
	//---------- GETTERS ----------
	
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getInstitutionName() {
		return institutionName;
	}


	public String getOrgUnit() {
		return orgUnit;
	}

	
	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getStreet() {
		return street;
	}


	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getPostCode() {
		return postCode;
	}


	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getCity() {
		return city;
	}


	
	@NotNull(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public Country getCountry() {
		return country;
	}


	@NotEmpty(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getPhoneNo() {
		return phoneNo;
	}


	public String getRegion() {
		return region;
	}


	public String getFaxNo() {
		return faxNo;
	}


	@Email(groups={JournalSurvey.ValidationGroup.Basic.class, Default.class} )
	public String getEmail() {
		return email;
	}


	public String getOthers() {
		return others;
	}
	

	
//---------- SETTERS ----------
	
	
	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}


	public void setOrgUnit(String orgUnit) {
		this.orgUnit = orgUnit;
	}


	public void setStreet(String street) {
		this.street = street;
	}


	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public void setRegion(String region) {
		this.region = region;
	}


	public void setCountry(Country country) {
		this.country = country;
	}


	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}


	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}


	

	public void setEmail(String email) {
		this.email = email;
	}


	public void setOthers(String others) {
		this.others = others;
	}
	

}
