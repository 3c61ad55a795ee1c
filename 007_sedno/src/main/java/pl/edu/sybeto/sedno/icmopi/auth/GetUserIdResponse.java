package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getUserIdResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getUserIdResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://opi.org.pl/}getUserServiceResultType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserIdResponse", propOrder = {
    "_return"
})
public class GetUserIdResponse {

    // The field is called _return because return is a Java keyword. @XmlElement maps it to the
    // element "return", and propOrder must keep the underscored field name. The schema allows the
    // element to be absent, so getReturn() may yield null.
    @XmlElement(name = "return")
    protected GetUserServiceResultType _return;

    /**
     * Gets the value of the return property.
     * 
     * @return
     *     possible object is
     *     {@link GetUserServiceResultType }
     *     
     */
    public GetUserServiceResultType getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetUserServiceResultType }
     *     
     */
    public void setReturn(GetUserServiceResultType value) {
        this._return = value;
    }

}
