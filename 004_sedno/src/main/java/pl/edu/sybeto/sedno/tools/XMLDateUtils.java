package pl.edu.sybeto.sedno.tools;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Date conversions for the OPI web service types (the same conversion as 010's
 * opisim.utils.Utils.toXmlCalendarDate).
 */
public class XMLDateUtils {

    /** The date in the default time zone as an xsd dateTime value; null gives null. */
    public static XMLGregorianCalendar computeXmlCalendarDate(Date date) {
        if (date == null) {
            return null;
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }
    }
}
