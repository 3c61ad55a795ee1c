/*
 * Describes one organizational unit as JAXB maps it, with fourteen elements written in propOrder
 * sequence. They mix identifiers, a nested parent-id list, an address type from the common
 * package, kind and status values, contact strings and two dates. The Id, Name, Type and Status
 * elements are marked required, but the fields are plain references and nothing here checks them,
 * so any of them may be null after unmarshalling a message that lacks them. Values are only stored
 * and returned; no method derives or validates anything.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.sedno.icmopi.common.AddressType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrgUnitType", propOrder = {
    "id",
    "name",
    "parentUnitIdList",
    "address",
    "baseUnit",
    "type",
    "status",
    "regon",
    "www",
    "email",
    "fax",
    "phone",
    "foundationDate",
    "liqiudationDate"
})
public class OrgUnitType {

    // Required in the schema and held as BigInteger, so identifiers of any length fit.
    @XmlElement(name = "Id", required = true)
    protected BigInteger id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Parent ids sit in a wrapper element, so null here means no ParentUnitIdList element, while
    // an empty wrapper yields an empty list.
    @XmlElement(name = "ParentUnitIdList")
    protected OrgUnitIdentifierListType parentUnitIdList;
    @XmlElement(name = "Address")
    protected AddressType address;
    // This is a primitive boolean, so an absent BaseUnit reads as false and the element is always
    // written out.
    @XmlElement(name = "BaseUnit")
    protected boolean baseUnit;
    // The text must match an OrgUnitKindType constant name exactly, since that enum uses its names
    // as the XML values.
    @XmlElement(name = "Type", required = true)
    protected OrgUnitKindType type;
    @XmlElement(name = "Status", required = true)
    protected OrgUnitStatusType status;
    // Kept as a String, so the value passes through as text with no numeric checks.
    @XmlElement(name = "Regon")
    protected String regon;
    @XmlElement(name = "Www")
    protected String www;
    @XmlElement(name = "Email")
    protected String email;
    @XmlElement(name = "Fax")
    protected String fax;
    @XmlElement(name = "Phone")
    protected String phone;
    // Marked xs:date, so the element holds a calendar day with no time part, unlike the dateTime
    // values in the person update request.
    @XmlElement(name = "FoundationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar foundationDate;
    // Uses the same xs:date mapping as the foundation date and is null when the element is absent.
    @XmlElement(name = "LiqiudationDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar liqiudationDate;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public OrgUnitIdentifierListType getParentUnitIdList() {
        return parentUnitIdList;
    }

    public void setParentUnitIdList(OrgUnitIdentifierListType value) {
        this.parentUnitIdList = value;
    }

    public AddressType getAddress() {
        return address;
    }

    public void setAddress(AddressType value) {
        this.address = value;
    }

    public boolean isBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(boolean value) {
        this.baseUnit = value;
    }

    public OrgUnitKindType getType() {
        return type;
    }

    public void setType(OrgUnitKindType value) {
        this.type = value;
    }

    public OrgUnitStatusType getStatus() {
        return status;
    }

    public void setStatus(OrgUnitStatusType value) {
        this.status = value;
    }

    public String getRegon() {
        return regon;
    }

    public void setRegon(String value) {
        this.regon = value;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String value) {
        this.www = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String value) {
        this.fax = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public XMLGregorianCalendar getFoundationDate() {
        return foundationDate;
    }

    public void setFoundationDate(XMLGregorianCalendar value) {
        this.foundationDate = value;
    }

    public XMLGregorianCalendar getLiqiudationDate() {
        return liqiudationDate;
    }

    public void setLiqiudationDate(XMLGregorianCalendar value) {
        this.liqiudationDate = value;
    }

}
