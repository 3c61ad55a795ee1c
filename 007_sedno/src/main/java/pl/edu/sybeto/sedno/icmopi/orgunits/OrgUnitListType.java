/*
 * Holds the repeated OrgUnit elements of a list reply as OrgUnitType objects in document order.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrgUnitListType", propOrder = {
    "orgUnit"
})
public class OrgUnitListType {

    @XmlElement(name = "OrgUnit")
    protected List<OrgUnitType> orgUnit;

    // Lazily creates and returns the live list, so an absent list reads as empty and callers add
    // units to it.
    public List<OrgUnitType> getOrgUnit() {
        if (orgUnit == null) {
            orgUnit = new ArrayList<OrgUnitType>();
        }
        return this.orgUnit;
    }

}
