package pl.edu.sybeto.sedno.icmopi.auth;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for roleStatus.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="roleStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NOT_EXIST"/>
 *     &lt;enumeration value="PASSWORD_INVALID"/>
 *     &lt;enumeration value="USER_NOT_ACTIVE"/>
 *     &lt;enumeration value="ACTIVE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "roleStatus")
@XmlEnum
public enum RoleStatus {

    NOT_EXIST,
    PASSWORD_INVALID,
    USER_NOT_ACTIVE,
    ACTIVE;

    /**
     * The XML value is the constant's name, so renaming a constant changes what is sent and
     * accepted.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown text and NullPointerException for null.
     */
    public static RoleStatus fromValue(String v) {
        return valueOf(v);
    }

}
