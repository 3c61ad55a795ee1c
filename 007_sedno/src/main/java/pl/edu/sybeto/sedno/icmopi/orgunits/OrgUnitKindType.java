/*
 * Maps the Type element's text to one of nine constants whose names are the XML values.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OrgUnitKindType")
@XmlEnum
public enum OrgUnitKindType {

    AUTONOSTRIFICATION_INSTITUTION,
    SUPERVISING_INSTITUTION,
    MONITORING_INSTITUTION,
    PUBLIC_UNIVERSITY,
    NONPUBLIC_UNIVERSITY,
    SCIENTIFIC_INSTITUTION,
    UNIVERSITY_UNIT,
    SCIENTIFIC_UNIT,
    ECCLESIASTICAL_UNIVERSITY;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any unknown text and NullPointerException for
     * null.
     */
    public static OrgUnitKindType fromValue(String v) {
        return valueOf(v);
    }

}
