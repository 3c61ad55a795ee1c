/*
 * Static helpers that build, read, format and adjust java.util.Date values and convert XML
 * calendars to SednoDate. Each call makes its own Calendar or SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package pl.edu.sybeto.sedno.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Utility methods for date and time.
 * 
 */
public class DateUtil {

	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public final static Date getDate(int year, int month, int day) {
		// Calendar months are zero-based, so the one-based month is shifted: getDate(y, 3, 15)
		// passes month index 2, which is March.
		Calendar cal = new GregorianCalendar(year,month-1,day);
		return cal.getTime();
	}

	public final static int getYear(Date date) {
		return getDateField(date, GregorianCalendar.YEAR);
	}

	/** "yyyy-MM-dd HH:mm:ss"; null gives null. */
	public static String formatTimestamp(Date date) {
		return date == null ? null : new SimpleDateFormat(TIMESTAMP_FORMAT).format(date);
	}

	/** Reads the form written by formatTimestamp; other text throws IllegalArgumentException. */
	public static Date parseTimestamp(String timestamp) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing.
			return new SimpleDateFormat(TIMESTAMP_FORMAT).parse(timestamp);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a timestamp (" + TIMESTAMP_FORMAT + "): " + timestamp, e);
		}
	}

	/** The same day at 23:59:59.999. */
	public static Date setEndOfDay(Date date) {
		// Uses the default time zone, so the end of day is in local time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/** A SednoDate as precise as the fields the calendar has (year, month, day); null gives null. */
	public static SednoDate convertToSednoDate(XMLGregorianCalendar date) {
		if (date == null) {
			return null;
		}
		// Checks run from the coarsest field: an undefined month yields a year-only date even if a
		// day is set.
		if (date.getMonth() == DatatypeConstants.FIELD_UNDEFINED) {
			return new SednoDate(date.getYear());
		}
		if (date.getDay() == DatatypeConstants.FIELD_UNDEFINED) {
			return new SednoDate(date.getYear(), date.getMonth());
		}
		return new SednoDate(date.getYear(), date.getMonth(), date.getDay());
	}

	private static int getDateField(Date date, int field) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int f = gc.get(field);
		// Only MONTH is shifted back to one-based, matching getDate; other fields come back as the
		// calendar gives them.
		if (field == Calendar.MONTH) {
			return f + 1;
		} else {
			return f;
		}
	}

}
