package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getUserRoleResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getUserRoleResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://opi.org.pl/}getRoleServiceResultType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserRoleResponse", propOrder = {
    "_return"
})
public class GetUserRoleResponse {

    // As in GetUserIdResponse, the field is _return, the element is "return", and propOrder refers
    // to the field name. Because minOccurs is 0, a response without the element leaves this null
    // rather than failing.
    @XmlElement(name = "return")
    protected GetRoleServiceResultType _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link GetRoleServiceResultType }
     *     
     */
    public GetRoleServiceResultType getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetRoleServiceResultType }
     *     
     */
    public void setReturn(GetRoleServiceResultType value) {
        this._return = value;
    }

}
