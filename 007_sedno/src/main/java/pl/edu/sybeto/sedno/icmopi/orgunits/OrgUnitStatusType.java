/*
 * Maps organisational unit statuses to XML through JAXB, with each constant's own name as its XML
 * value.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OrgUnitStatusType")
@XmlEnum
public enum OrgUnitStatusType {

    OPERATING,
    NON_OPERATING,
    IN_LIQUIDATION,
    LIQUIDATED,
    TRANSFORMED,
    PERMISSION_BACK,
    LIQUIDATION_CONSENT;

    public String value() {
        return name();
    }

    public static OrgUnitStatusType fromValue(String v) {
        // Enum.valueOf throws IllegalArgumentException for unknown text and NullPointerException
        // for null.
        return valueOf(v);
    }

}
