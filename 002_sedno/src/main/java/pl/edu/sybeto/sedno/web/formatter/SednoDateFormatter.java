package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.springframework.format.Formatter;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Formats {@link SednoDate} fields using {@link SednoDate#toString()} and {@link SednoDate#parse(String)}.
 */
public class SednoDateFormatter implements Formatter<SednoDate> {

    /* (non-Javadoc)
     * @see org.springframework.format.Printer#print(java.lang.Object, java.util.Locale)
     */
    public String print(SednoDate sednoDate, Locale locale) {
        return sednoDate.toString();
    }

    /* (non-Javadoc)
     * @see org.springframework.format.Parser#parse(java.lang.String, java.util.Locale)
     */
    public SednoDate parse(String source, Locale locale) throws ParseException {
        try {
            return SednoDate.parse(source);
        } catch (Exception e) {
            // Any failure from SednoDate.parse, runtime exceptions included, becomes a
            // ParseException with this key and error offset 0. The cause is not kept.
            throw new ParseException("typeMismatch.incorrectValue", 0);
        }
    }

}
