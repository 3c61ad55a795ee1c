package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PersonFullDataType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PersonFullDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PersonalData" type="{persons.icmopi.sedno.sybeto.edu.pl}PersonalDataType"/>
 *         &lt;element name="AffiliationList" type="{persons.icmopi.sedno.sybeto.edu.pl}AffiliationListType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonFullDataType", propOrder = { "personalData",
		"affiliationList" })
public class PersonFullDataType {

	// Both children are marked required, but that only shapes the schema; nothing here rejects
	// null, so an unvalidated message may leave either field null. propOrder puts PersonalData
	// before AffiliationList on the wire.
	@XmlElement(name = "PersonalData", required = true)
	protected PersonalDataType personalData;
	@XmlElement(name = "AffiliationList", required = true)
	protected AffiliationListType affiliationList;

	/**
	 * Gets the value of the personalData property.
	 * 
	 * @return possible object is {@link PersonalDataType }
	 * 
	 */
	public PersonalDataType getPersonalData() {
		// Returns the held object itself, so changes made through it show in this instance.
		return personalData;
	}

	/**
	 * Sets the value of the personalData property.
	 * 
	 * @param value
	 *            allowed object is {@link PersonalDataType }
	 * 
	 */
	public void setPersonalData(PersonalDataType value) {
		this.personalData = value;
	}

	/**
	 * Gets the value of the affiliationList property.
	 * 
	 * @return possible object is {@link AffiliationListType }
	 * 
	 */
	public AffiliationListType getAffiliationList() {
		return affiliationList;
	}

	/**
	 * Sets the value of the affiliationList property.
	 * 
	 * @param value
	 *            allowed object is {@link AffiliationListType }
	 * 
	 */
	public void setAffiliationList(AffiliationListType value) {
		this.affiliationList = value;
	}

}
