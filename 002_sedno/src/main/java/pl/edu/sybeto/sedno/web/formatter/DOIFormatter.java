/*
 * Turns DOI text into its bare form on parse and prints a null DOI as an empty string.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.format.Formatter;

/**
 * Formatter for DOI strings; an optional "doi:" prefix is stripped when parsing.
 */
public class DOIFormatter implements Formatter<String> {

    /**
     * The optional "doi:" prefix is matched case-insensitively outside group 1. For example,
     * "DOI:10.1000/abc" yields "10.1000/abc", while "10.1000" without a slash fails.
     */
    private static final Pattern DOI_PATTERN = Pattern.compile("(?i:doi:)?(10\\..+/.+)");
    
    @Override
    public String print(String doi, Locale locale) {
        return StringUtils.defaultString(doi);
    }

    @Override
    public String parse(String source, Locale locale) throws ParseException {
        Matcher m = DOI_PATTERN.matcher(source);
        if (m.matches()) {
            return m.group(1);
        } else {
            // The error offset is always 0, because the whole string is rejected.
            throw new ParseException("Bad DOI string", 0);
        }
    }

}
