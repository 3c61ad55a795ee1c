package pl.edu.sybeto.sedno.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Utility methods for date and time.
 * 
 */
public class DateUtil {

	/**
	 * month is 1-based (1 = January) and is shifted to Calendar's 0-based month. The time is
	 * midnight in the default time zone.
	 */
	public final static Date getDate(int year, int month, int day) {
		Calendar cal = new GregorianCalendar(year,month-1,day);
		return cal.getTime();
	}

	public final static int getYear(Date date) {
		return getDateField(date, GregorianCalendar.YEAR);
	}

	private static int getDateField(Date date, int field) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int f = gc.get(field);
		// Calendar.MONTH is 0-based, so it is shifted to 1..12 to match getDate.
		if (field == Calendar.MONTH) {
			return f + 1;
		} else {
			return f;
		}
	}

}
