package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getRoleServiceResultType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRoleServiceResultType", propOrder = {
    "roles",
    "status"
})
public class GetRoleServiceResultType {

    // Both fields stay null when the response omits their element, so callers cannot assume roles
    // is present.
    protected RolesList roles;
    // Holds one of the four RoleStatus constants, or null when the response carries no status.
    protected RoleStatus status;

    /**
     * Gets the value of the roles property.
     * 
     * @return
     *     possible object is
     *     {@link RolesList }
     *     
     */
    public RolesList getRoles() {
        return roles;
    }

    /**
     * Sets the value of the roles property.
     * 
     * @param value
     *     allowed object is
     *     {@link RolesList }
     *     
     */
    public void setRoles(RolesList value) {
        this.roles = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link RoleStatus }
     *     
     */
    public RoleStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleStatus }
     *     
     */
    public void setStatus(RoleStatus value) {
        this.status = value;
    }

}
