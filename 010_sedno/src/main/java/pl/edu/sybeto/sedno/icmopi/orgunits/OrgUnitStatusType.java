/*
 * XML enum whose lexical values are the constant names; fromValue throws for any other string,
 * including other letter cases.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p> Java class for OrgUnitStatusType. </p>
 */
@XmlType(name = "OrgUnitStatusType")
@XmlEnum
public enum OrgUnitStatusType {

    OPERATING,
    NON_OPERATING;

    public String value() {
        return name();
    }

    public static OrgUnitStatusType fromValue(String v) {
        return valueOf(v);
    }

}
