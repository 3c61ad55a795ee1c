/*
 * Holds an updates reply, with an optional modification list followed by a MoreData flag.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPersonUpdatesReplyType", propOrder = {
    "personModificationList",
    "moreData"
})
public class GetPersonUpdatesReplyType {

    // Unlike the list in the other replies, this one is not marked required, so null is a valid
    // state here and callers must check for it before reading.
    @XmlElement(name = "PersonModificationList")
    protected PersonModificationListType personModificationList;
    // This is a primitive boolean, so an absent element means false.
    @XmlElement(name = "MoreData")
    protected boolean moreData;

    public PersonModificationListType getPersonModificationList() {
        return personModificationList;
    }

    public void setPersonModificationList(PersonModificationListType value) {
        this.personModificationList = value;
    }

    public boolean isMoreData() {
        return moreData;
    }

    public void setMoreData(boolean value) {
        this.moreData = value;
    }

}
