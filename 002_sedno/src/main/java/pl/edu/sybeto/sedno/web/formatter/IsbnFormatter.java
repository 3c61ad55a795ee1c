package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.springframework.format.Formatter;

import pl.edu.sybeto.sedno.common.util.IsbnIssnUtils;

/**
 * Normalizes ISBN strings the way they are stored and searched (IsbnIssnUtils.normalizeISBN: no
 * spaces, "ISBN" labels or dashes, upper case); an empty field gives null.
 */
public class IsbnFormatter implements Formatter<String> {

    public String print(String value, Locale locale) {
        return value;
    }

    public String parse(String source, Locale locale) throws ParseException {
        if (StringUtils.isEmpty(source)) {
            return null;
        }
        return IsbnIssnUtils.normalizeISBN(source);
    }
}
