/*
 * Pairs a required org-unit identifier with optional From and To days, which JAXB maps through the
 * fields in that order.
 */
package pl.edu.sybeto.sedno.icmopi.persons;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AffilationType", propOrder = {
    "orgUnitId",
    "from",
    "to"
})
public class AffilationType {

    // This is a BigInteger, so the id accepts any XML integer.
    @XmlElement(name = "OrgUnitId", required = true)
    protected BigInteger orgUnitId;
    // Declared as xs:date, so the bounds are whole days rather than the dateTime instants used by
    // the update request. Either bound may be null and is then not written.
    @XmlElement(name = "From")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar from;
    @XmlElement(name = "To")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar to;

    public BigInteger getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(BigInteger value) {
        this.orgUnitId = value;
    }

    public XMLGregorianCalendar getFrom() {
        return from;
    }

    public void setFrom(XMLGregorianCalendar value) {
        this.from = value;
    }

    public XMLGregorianCalendar getTo() {
        return to;
    }

    public void setTo(XMLGregorianCalendar value) {
        this.to = value;
    }

}
