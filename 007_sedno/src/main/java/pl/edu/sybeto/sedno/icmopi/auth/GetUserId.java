package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getUserId complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserId", propOrder = {
    "getUserIdRequest"
})
public class GetUserId {

    // On the wire the element is GetUserIdRequest, with a capital G, matching the @WebParam name
    // in LoginSoap.getUserId; the Java field name is not used.
    @XmlElement(name = "GetUserIdRequest")
    protected GetUserIdRequestType getUserIdRequest;

    /**
     * Gets the value of the getUserIdRequest property.
     * 
     * @return
     *     possible object is
     *     {@link GetUserIdRequestType }
     *     
     */
    public GetUserIdRequestType getGetUserIdRequest() {
        return getUserIdRequest;
    }

    /**
     * Sets the value of the getUserIdRequest property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetUserIdRequestType }
     *     
     */
    public void setGetUserIdRequest(GetUserIdRequestType value) {
        this.getUserIdRequest = value;
    }

}
