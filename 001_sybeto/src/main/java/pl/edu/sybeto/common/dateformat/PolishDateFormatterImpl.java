/*
 * Turns a SednoDate into a Polish phrase chosen by its precision: "w roku" with the year, "w" with
 * a locative month name and the year, or "dnia" with a numeric date. Any other precision raises a
 * RuntimeException naming it.
 */
package pl.edu.sybeto.common.dateformat;

import com.google.common.base.Function;

import pl.edu.sybeto.sedno.common.model.DatePrecision;
import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * A straightforward date formatter optimized for formatting dates in Polish.
 *
 */
public class PolishDateFormatterImpl implements Function<SednoDate, String> {

    /*
    -month names are in the locative case ("locativus")
    "w styczniu", "w lutym"
     */
    private static final String[] months = new String[]{"", "styczniu", "lutym", "marcu", "kwietniu", "maju", "czerwcu", "lipcu", "sierpniu", "wrze\u015bniu",
                                                        "pa\u017adzierniku", "listopadzie", "grudniu"};
    
    @Override
    public String apply(SednoDate input) {
        if (input.getPrecision() == DatePrecision.YEAR) {
            return "w roku " + input.getYear();
        }
        if (input.getPrecision() == DatePrecision.YEAR_MONTH) {
            // The array starts with an empty entry at index 0, so month 1 maps to "styczniu"; a
            // month above 12 throws ArrayIndexOutOfBoundsException.
            return "w " + months[input.getMonth()] + " " + input.getYear();
        }
        if (input.getPrecision() == DatePrecision.YEAR_MONTH_DAY) {
            // Numbers are not zero-padded, so year 2010, month 3, day 5 yields "dnia 2010-3-5".
            return "dnia " + input.getYear() + "-" + input.getMonth() + "-" + input.getDay();
        }
        throw new RuntimeException("DatePrecision not supported: " + input.getPrecision());
    }

}
