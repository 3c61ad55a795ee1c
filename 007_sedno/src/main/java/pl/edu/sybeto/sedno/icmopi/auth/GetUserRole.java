package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getUserRole complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserRole", propOrder = {
    "getUserRoleRequest"
})
public class GetUserRole {

    // Written as GetUserRoleRequest, the parameter name LoginSoap.getUserRole declares. Its type
    // is GetRoleRequestType, not a class named after the operation.
    @XmlElement(name = "GetUserRoleRequest")
    protected GetRoleRequestType getUserRoleRequest;

    /**
     * Gets the value of the getUserRoleRequest property.
     * 
     * @return
     *     possible object is
     *     {@link GetRoleRequestType }
     *     
     */
    public GetRoleRequestType getGetUserRoleRequest() {
        return getUserRoleRequest;
    }

    /**
     * Sets the value of the getUserRoleRequest property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetRoleRequestType }
     *     
     */
    public void setGetUserRoleRequest(GetRoleRequestType value) {
        this.getUserRoleRequest = value;
    }

}
