/*
 * Holds a reply to an org-unit list query, with one required unit list followed by a MoreData
 * flag, read and written by JAXB through the fields in that order.
 */
package pl.edu.sybeto.sedno.icmopi.orgunits;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetOrgUnitListReplyType", propOrder = {
    "orgUnitList",
    "moreData"
})
public class GetOrgUnitListReplyType {

    @XmlElement(name = "OrgUnitList", required = true)
    protected OrgUnitListType orgUnitList;
    // This is a primitive boolean, so a reply without MoreData reads as false, and the element is
    // always written, even when false.
    @XmlElement(name = "MoreData")
    protected boolean moreData;

    public OrgUnitListType getOrgUnitList() {
        return orgUnitList;
    }

    public void setOrgUnitList(OrgUnitListType value) {
        this.orgUnitList = value;
    }

    public boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(boolean value) {
        this.moreData = value;
    }

}
