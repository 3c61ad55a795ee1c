package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PersonalDataType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PersonalDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SecondName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SurnamePrefix" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Surname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PESELHash" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="QualificationList" type="{persons.icmopi.sedno.sybeto.edu.pl}QualificationListType" minOccurs="0"/>
 *         &lt;element name="IsStudent" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="IsEmployee" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="IsAdministrativeEmployee" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonalDataType", propOrder = { "name", "secondName",
		"surnamePrefix", "surname", "peselHash", "qualificationList",
		"isStudent", "isEmployee", "isAdministrativeEmployee" })
public class PersonalDataType {

	// propOrder decides the element sequence on the wire and must list every field name exactly.
	// Name and Surname are marked required and the rest are optional, but no null check exists
	// here.
	@XmlElement(name = "Name", required = true)
	protected String name;
	// SecondName and SurnamePrefix are optional; a null value writes no element, while an empty
	// string writes an empty element.
	@XmlElement(name = "SecondName")
	protected String secondName;
	@XmlElement(name = "SurnamePrefix")
	protected String surnamePrefix;
	@XmlElement(name = "Surname", required = true)
	protected String surname;
	// The element is PESELHash and the field is peselHash; with FIELD access only the field and
	// its annotation matter, so the getPESELHash and setPESELHash names do not affect binding.
	@XmlElement(name = "PESELHash")
	protected String peselHash;
	// Optional: null writes no QualificationList element, while an empty QualificationListType
	// writes an empty one.
	@XmlElement(name = "QualificationList")
	protected QualificationListType qualificationList;
	// Boolean rather than boolean so that an absent element stays null; null is distinct from
	// false.
	@XmlElement(name = "IsStudent")
	protected Boolean isStudent;
	@XmlElement(name = "IsEmployee")
	protected Boolean isEmployee;
	@XmlElement(name = "IsAdministrativeEmployee")
	protected Boolean isAdministrativeEmployee;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the secondName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSecondName() {
		return secondName;
	}

	/**
	 * Sets the value of the secondName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSecondName(String value) {
		this.secondName = value;
	}

	/**
	 * Gets the value of the surnamePrefix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSurnamePrefix() {
		return surnamePrefix;
	}

	/**
	 * Sets the value of the surnamePrefix property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSurnamePrefix(String value) {
		this.surnamePrefix = value;
	}

	/**
	 * Gets the value of the surname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * Sets the value of the surname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSurname(String value) {
		this.surname = value;
	}

	/**
	 * Gets the value of the peselHash property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPESELHash() {
		return peselHash;
	}

	/**
	 * Sets the value of the peselHash property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPESELHash(String value) {
		this.peselHash = value;
	}

	/**
	 * Gets the value of the qualificationList property.
	 * 
	 * @return possible object is {@link QualificationListType }
	 * 
	 */
	public QualificationListType getQualificationList() {
		return qualificationList;
	}

	/**
	 * Sets the value of the qualificationList property.
	 * 
	 * @param value
	 *            allowed object is {@link QualificationListType }
	 * 
	 */
	public void setQualificationList(QualificationListType value) {
		this.qualificationList = value;
	}

	/**
	 * Gets the value of the isStudent property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsStudent() {
		// May return null; assigning the result to a boolean unboxes it and throws
		// NullPointerException. The same holds for isIsEmployee and isIsAdministrativeEmployee.
		return isStudent;
	}

	/**
	 * Sets the value of the isStudent property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsStudent(Boolean value) {
		this.isStudent = value;
	}

	/**
	 * Gets the value of the isEmployee property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsEmployee() {
		return isEmployee;
	}

	/**
	 * Sets the value of the isEmployee property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsEmployee(Boolean value) {
		this.isEmployee = value;
	}

	/**
	 * Gets the value of the isAdministrativeEmployee property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsAdministrativeEmployee() {
		return isAdministrativeEmployee;
	}

	/**
	 * Sets the value of the isAdministrativeEmployee property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsAdministrativeEmployee(Boolean value) {
		this.isAdministrativeEmployee = value;
	}

}
