/*
 * Holds a person list reply, with a required short-data list followed by a MoreData flag in that
 * element order.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPersonListReplyType", propOrder = {
    "personShortDataList",
    "moreData"
})
public class GetPersonListReplyType {

    // This is null if the reply carries no list element, since nothing checks the required mark.
    @XmlElement(name = "PersonShortDataList", required = true)
    protected PersonShortDataListType personShortDataList;
    // This is a primitive boolean, so a missing MoreData element reads as false, and the flag is
    // always written, even when false.
    @XmlElement(name = "MoreData")
    protected boolean moreData;

    public PersonShortDataListType getPersonShortDataList() {
        return personShortDataList;
    }

    public void setPersonShortDataList(PersonShortDataListType value) {
        this.personShortDataList = value;
    }

    public boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(boolean value) {
        this.moreData = value;
    }

}
