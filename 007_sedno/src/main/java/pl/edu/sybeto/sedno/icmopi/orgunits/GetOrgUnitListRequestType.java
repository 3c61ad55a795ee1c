/*
 * Carries the filter criteria of an org-unit list query as five optional elements, which JAXB maps
 * through the fields and writes in propOrder sequence. Every field is an object type, so each one
 * is null when its element is absent and is then left out on output.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetOrgUnitListRequestType", propOrder = {
    "allTopLevelUnits",
    "orgUnitId",
    "parentOrgUnitId",
    "orgUnitNamePattern",
    "cityPattern"
})
public class GetOrgUnitListRequestType {

    // This is a wrapper Boolean, unlike the reply's flag, so null means the element was not sent,
    // which is distinct from false.
    @XmlElement(name = "AllTopLevelUnits")
    protected Boolean allTopLevelUnits;
    // BigInteger matches an XML integer of any size, so large identifiers do not overflow.
    @XmlElement(name = "OrgUnitId")
    protected BigInteger orgUnitId;
    @XmlElement(name = "ParentOrgUnitId")
    protected BigInteger parentOrgUnitId;
    @XmlElement(name = "OrgUnitNamePattern")
    protected String orgUnitNamePattern;
    @XmlElement(name = "CityPattern")
    protected String cityPattern;

    public Boolean isAllTopLevelUnits() {
        return allTopLevelUnits;
    }

    public void setAllTopLevelUnits(Boolean value) {
        this.allTopLevelUnits = value;
    }

    public BigInteger getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(BigInteger value) {
        this.orgUnitId = value;
    }

    public BigInteger getParentOrgUnitId() {
        return parentOrgUnitId;
    }

    public void setParentOrgUnitId(BigInteger value) {
        this.parentOrgUnitId = value;
    }

    public String getOrgUnitNamePattern() {
        return orgUnitNamePattern;
    }

    public void setOrgUnitNamePattern(String value) {
        this.orgUnitNamePattern = value;
    }

    public String getCityPattern() {
        return cityPattern;
    }

    public void setCityPattern(String value) {
        this.cityPattern = value;
    }

}
