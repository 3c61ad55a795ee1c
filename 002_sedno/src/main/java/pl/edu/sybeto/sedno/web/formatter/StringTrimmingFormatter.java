/*
 * Spring formatter that trims whitespace from parsed strings and prints values unchanged.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.springframework.expression.ParseException;
import org.springframework.format.Formatter;

/**
 * Basic class for handling String values
 */
public class StringTrimmingFormatter implements Formatter<String> {

    @Override
    public String print(String value, Locale locale)
    {
        if(value == null)
            return null;
        return value.toString();
    }

    @Override
    public String parse(String source, Locale locale) throws ParseException
    {
        // isEmpty is true for null and "", so a null source parses to "" rather than null;
        // whitespace-only input such as "  " is trimmed to "".
        if(StringUtils.isEmpty(source))
            return "";
        return source.trim();
    }

}
