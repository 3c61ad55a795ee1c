/*
 * Carries an updates query with From and To instants, a LastIdentifier and MaxRecords. All are
 * optional and mapped by JAXB through the fields in that order.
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
@XmlType(name = "GetPersonUpdatesRequestType", propOrder = {
    "from",
    "to",
    "lastIdentifier",
    "maxRecords"
})
public class GetPersonUpdatesRequestType {

    // Marked xs:dateTime, unlike the xs:date fields elsewhere, so these bounds include a time of
    // day and may carry a timezone offset.
    @XmlElement(name = "From")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar from;
    @XmlElement(name = "To")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar to;
    // This BigInteger holds any XML integer, and a null value leaves the element out.
    @XmlElement(name = "LastIdentifier")
    protected BigInteger lastIdentifier;
    // Nothing here checks this value either, so zero, negative or very large values pass through
    // as given.
    @XmlElement(name = "MaxRecords")
    protected BigInteger maxRecords;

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

    public BigInteger getLastIdentifier() {
        return lastIdentifier;
    }

    public void setLastIdentifier(BigInteger value) {
        this.lastIdentifier = value;
    }

    public BigInteger getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(BigInteger value) {
        this.maxRecords = value;
    }

}
