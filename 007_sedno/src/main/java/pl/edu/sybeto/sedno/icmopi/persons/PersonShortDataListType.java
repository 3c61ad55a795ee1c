package pl.edu.sybeto.sedno.icmopi.persons;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PersonShortDataListType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PersonShortDataListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PersonShortData" type="{persons.icmopi.sedno.sybeto.edu.pl}PersonShortDataType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonShortDataListType", propOrder = { "personShortData" })
public class PersonShortDataListType {

	// Zero or more entries are allowed. A null field and an empty list both marshal to no
	// elements, so the receiver sees no difference.
	@XmlElement(name = "PersonShortData")
	protected List<PersonShortDataType> personShortData;

	/**
	 * Gets the value of the personShortData property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the personShortData property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPersonShortData().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PersonShortDataType }
	 * 
	 * 
	 */
	public List<PersonShortDataType> getPersonShortData() {
		// Created on first call, so the getter never returns null, and there is no setter; all
		// edits go through this live list and show up in the next marshal.
		if (personShortData == null) {
			personShortData = new ArrayList<PersonShortDataType>();
		}
		return this.personShortData;
	}

}
