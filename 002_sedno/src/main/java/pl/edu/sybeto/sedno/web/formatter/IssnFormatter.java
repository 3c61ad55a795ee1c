/*
 * Prints ISSN strings as they are and parses them by stripping everything but letters and digits,
 * then inserting a dash after the first four characters. Null or empty input parses to null.
 */
package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.Formatter;

/**
 * Normalizes ISSN strings to the form "NNNN-NNNN".
 */
public class IssnFormatter implements Formatter<String>{

    /**
     * Length of the part before the dash. Longer input is split at this point and shorter input is
     * left undashed.
     */
    private static final int ISSN_PART_LEN = 4;

    private Logger logger = LoggerFactory.getLogger(IssnFormatter.class);

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.format.Printer#print(java.lang.Object,
     * java.util.Locale)
     */
    public String print(String value, Locale locale) {
        logger.debug("Printing value \"" + value + "\"");
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.format.Parser#parse(java.lang.String,
     * java.util.Locale)
     */
    public String parse(String source, Locale locale) throws ParseException {
        logger.debug("Parsing value \"" + source + "\"...");
        if (StringUtils.isEmpty(source)) {
            logger.debug("It's empty");
            return null;
        }
        // Filter must run before format, which relies on only letters and digits remaining. For
        // example, " 1234-567x " filters to "1234567x" and formats to "1234-567X".
        String s = format(filter(source));
        logger.debug("Returning \"" + s + "\"");
        return s;
    }

    private String format(String candidateISSN) {
        String issn = candidateISSN.replace("-", ""); // remove dashes
        // lowercase check digit to uppercase
        issn = issn.replace("x", "X");
        // Length is not validated: "12" stays "12" and "123456789" becomes "1234-56789".
        if (issn.length() > ISSN_PART_LEN)
            return issn.substring(0, ISSN_PART_LEN) + "-"
                    + issn.substring(ISSN_PART_LEN);
        else
            return issn;
    }

    private String filter(String candidateISSN) {
        if (candidateISSN == null)
            return null;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < candidateISSN.length(); i++) {
            char ch = candidateISSN.charAt(i);
            // Any letter is kept, not only the X check character.
            if (Character.isLetter(ch) || Character.isDigit(ch))
                result.append(ch);
        }
        return result.toString();
    }
}
