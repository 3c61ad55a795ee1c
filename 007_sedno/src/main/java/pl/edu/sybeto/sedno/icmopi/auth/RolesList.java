package pl.edu.sybeto.sedno.icmopi.auth;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rolesList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rolesList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="role" type="{http://opi.org.pl/}roleWrapper" nillable="true" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rolesList", propOrder = {
    "role"
})
public class RolesList {

    // nillable lets the list hold null entries: a role element marked xsi:nil unmarshals as a null
    // RoleWrapper, so entries need a null check.
    @XmlElement(nillable = true)
    protected List<RoleWrapper> role;

    /**
     * Gets the value of the role property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the role property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRole().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RoleWrapper }
     * 
     * 
     */
    public List<RoleWrapper> getRole() {
        // Created on first access, so an absent role list reads as an empty list and never as
        // null; every call returns the same list object.
        if (role == null) {
            role = new ArrayList<RoleWrapper>();
        }
        return this.role;
    }

}
