package pl.edu.sybeto.sedno.web.common.csv;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import pl.edu.sybeto.sedno.common.util.DateUtil;

/**
 * Formats cell values of the CSV exports.
 */
public final class CsvRecordFormatter {

    private CsvRecordFormatter() {
    }

    /**
     * Polish number format (decimal comma, at most three fraction digits); null gives "".
     */
    public static String formatNumber(BigDecimal number) {
        if (number == null) {
            return "";
        }
        return NumberFormat.getInstance(new Locale("pl")).format(number);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"; null gives "".
     */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        return DateUtil.formatTimestamp(date);
    }
}
