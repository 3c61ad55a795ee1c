package pl.edu.sybeto.sedno.icmopi.persons;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for PersonModificationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PersonModificationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="OperationType" type="{persons.icmopi.sedno.sybeto.edu.pl}PersonModificationOperationType"/>
 *         &lt;element name="PersonId" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="PersonalData" type="{persons.icmopi.sedno.sybeto.edu.pl}PersonalDataType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonModificationType", propOrder = { "operationType",
		"personId", "timestamp", "personalData" })
public class PersonModificationType {

	// OperationType, PersonId and Timestamp are required by the schema, while PersonalData is
	// optional; this class enforces none of them, so code reading a message should check for null.
	@XmlElement(name = "OperationType", required = true)
	protected PersonModificationOperationType operationType;
	// BigInteger because xs:integer has no upper bound; converting with intValue or longValue
	// silently drops high bits for very large ids.
	@XmlElement(name = "PersonId", required = true)
	protected BigInteger personId;
	// A dateTime may carry or omit a time zone offset, and XMLGregorianCalendar keeps whichever
	// was received, so compare values with compare rather than field by field.
	@XmlElement(name = "Timestamp", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar timestamp;
	// Optional, so null here is a normal value; this class does not tie its presence to any
	// operation type.
	@XmlElement(name = "PersonalData")
	protected PersonalDataType personalData;

	/**
	 * Gets the value of the operationType property.
	 * 
	 * @return possible object is {@link PersonModificationOperationType }
	 * 
	 */
	public PersonModificationOperationType getOperationType() {
		return operationType;
	}

	/**
	 * Sets the value of the operationType property.
	 * 
	 * @param value
	 *            allowed object is {@link PersonModificationOperationType }
	 * 
	 */
	public void setOperationType(PersonModificationOperationType value) {
		this.operationType = value;
	}

	/**
	 * Gets the value of the personId property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getPersonId() {
		return personId;
	}

	/**
	 * Sets the value of the personId property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setPersonId(BigInteger value) {
		this.personId = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTimestamp(XMLGregorianCalendar value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the personalData property.
	 * 
	 * @return possible object is {@link PersonalDataType }
	 * 
	 */
	public PersonalDataType getPersonalData() {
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

}
