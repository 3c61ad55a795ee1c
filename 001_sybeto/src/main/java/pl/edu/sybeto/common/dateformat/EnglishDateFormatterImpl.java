/*
 * Turns a SednoDate into an English phrase chosen by its precision: "in" with the year, "in" with
 * the month name and year, or "on" with a numeric date. Any other precision raises a
 * RuntimeException.
 */
package pl.edu.sybeto.common.dateformat;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.common.model.DatePrecision;
import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * A straightforward date formatter optimized for formatting dates in English.
 *
 */
public class EnglishDateFormatterImpl implements Function<SednoDate, String> {

    /**
     * Index 0 is empty so the 1-based month indexes directly, e.g. month 3 gives "March".
     */
    private static final String[] months = new String[]{"", "January", "February", "March", "April", "May", "June", "July", "August", "September",
                                                        "October", "November", "December"};
    
    @Override
    public String apply(SednoDate input) {
        if (input.getPrecision() == DatePrecision.YEAR) {
            return "in " + input.getYear();
        }
        if (input.getPrecision() == DatePrecision.YEAR_MONTH) {
            return "in " + months[input.getMonth()] + " " + input.getYear();
        }
        if (input.getPrecision() == DatePrecision.YEAR_MONTH_DAY) {
            // Parts are not zero-padded, so year 2010, month 3, day 5 gives "on 2010-3-5".
            return "on " + input.getYear() + "-" + input.getMonth() + "-" + input.getDay();
        }
        throw new RuntimeException("DatePrecision not supported: " + input.getPrecision());
    }

}
