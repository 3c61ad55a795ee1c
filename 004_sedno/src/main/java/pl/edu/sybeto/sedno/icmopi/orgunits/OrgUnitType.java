package pl.edu.sybeto.sedno.icmopi.orgunits;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import pl.edu.sybeto.sedno.icmopi.common.AddressType;

/**
 * <p>Java class for OrgUnitType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OrgUnitType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ParentUnitIdList" type="{http://opi.org.pl/common/dataStructures/identifiers.xsd}OrgUnitIdentifierListType" minOccurs="0"/>
 *         &lt;element name="Address" type="{http://opi.org.pl/common/dataStructures/address.xsd}AddressType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrgUnitType", propOrder = {
    "id",
    "name",
    "parentUnitIdList",
    "address"
})
public class OrgUnitType {

    // Field access means JAXB reads and writes these fields directly, without the setters. Id is
    // an unbounded XML integer, hence BigInteger.
    @XmlElement(name = "Id", required = true)
    protected BigInteger id;
    // Name is required by the schema, like Id. Neither the setters nor the getters check for null.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Optional in the schema (minOccurs=0), so it is null when the element is absent.
    @XmlElement(name = "ParentUnitIdList")
    protected OrgUnitIdentifierListType parentUnitIdList;
    // Optional like the parent list, so it is null when no address is given.
    @XmlElement(name = "Address")
    protected AddressType address;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        // Returns the stored reference; nothing here checks that the required value was set.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        // Stores the value as given, null included, with no validation.
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the parentUnitIdList property.
     * 
     * @return
     *     possible object is
     *     {@link OrgUnitIdentifierListType }
     *     
     */
    public OrgUnitIdentifierListType getParentUnitIdList() {
        // Null means the unit lists no parent units.
        return parentUnitIdList;
    }

    /**
     * Sets the value of the parentUnitIdList property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrgUnitIdentifierListType }
     *     
     */
    public void setParentUnitIdList(OrgUnitIdentifierListType value) {
        this.parentUnitIdList = value;
    }

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link AddressType }
     *     
     */
    public AddressType getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link AddressType }
     *     
     */
    public void setAddress(AddressType value) {
        this.address = value;
    }

}
