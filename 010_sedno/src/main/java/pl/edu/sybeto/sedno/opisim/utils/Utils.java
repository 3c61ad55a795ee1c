/*
 * Static helpers that convert between Date, XMLGregorianCalendar, strings and numeric types. A
 * null input, or for strings an empty one, gives null, or the placeholder <NULL> when formatting a
 * Date.
 */
package pl.edu.sybeto.sedno.opisim.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringUtils;

/**
 * Useful auxiliary methods.
 */
public class Utils {
    private Utils() {

    }

    public static XMLGregorianCalendar toXmlCalendarDate(Date date) {
        if (date == null) {
            return null;
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        try {
            // A new DatatypeFactory is created on each call, and its configuration exception is
            // rethrown unchecked; the calendar carries the default time zone.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
        } catch (DatatypeConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Date toDate(XMLGregorianCalendar xmlDate) {
        if (xmlDate == null) {
            return null;
        }
        return xmlDate.toGregorianCalendar().getTime();
    }

    public static String toStr(Date date) {
        if (date == null) {
            return "<NULL>";
        }
        // A new SimpleDateFormat is created per call because instances are not thread-safe; the
        // output uses 24-hour time with seconds in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static Date toDate(String what) {
        if (StringUtils.isEmpty(what)) {
            return null;
        }
        // Parses a date only, giving midnight in the default time zone. Text whose start does not
        // match throws a RuntimeException wrapping the ParseException, while trailing text after a
        // valid date is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(what);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static BigInteger toBigInteger(BigDecimal bd) {
        if (bd == null) {
            return null;
        }
        return bd.toBigInteger();
    }

    public static Integer toInteger(String what) {
        if (StringUtils.isEmpty(what)) {
            return null;
        }
        // Non-numeric or whitespace-padded text throws NumberFormatException.
        return Integer.valueOf(what);
    }
}
