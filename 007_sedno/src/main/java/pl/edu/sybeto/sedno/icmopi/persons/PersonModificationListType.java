package pl.edu.sybeto.sedno.icmopi.persons;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PersonModificationListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PersonModificationListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PersonModification" type="{persons.icmopi.sedno.sybeto.edu.pl}PersonModificationType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonModificationListType", propOrder = { "personModification" })
public class PersonModificationListType {

	// Zero or more entries are allowed. A null field and an empty list both marshal to no
	// elements, so the receiver cannot tell them apart.
	@XmlElement(name = "PersonModification")
	protected List<PersonModificationType> personModification;

	/**
	 * Gets the value of the personModification property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the personModification property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPersonModification().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PersonModificationType }
	 * 
	 * 
	 */
	public List<PersonModificationType> getPersonModification() {
		// Created on first call, so this getter never returns null; after unmarshalling a message
		// with no entries the field stays null until here. There is no setter, so all edits go
		// through the returned list.
		if (personModification == null) {
			personModification = new ArrayList<PersonModificationType>();
		}
		return this.personModification;
	}

}
