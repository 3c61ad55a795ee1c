package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.format.Formatter;

/*
 * Normalizes URLs: removes whitespace and any scheme prefix, then prepends "http://".
 */
public class URLFormatter implements Formatter<String> {

    private Logger logger = LoggerFactory.getLogger(URLFormatter.class);

    private static final String SHORT_HTTP_PREFIX = ":/";
    private static final String SLASH = "/";
    private static final int START_LEN = 0;
    private static final int END_LEN = 8;
    private static final int SHIFT_2 = 2;
    private static final int SHIFT_3 = 3;
    private static final String HTTP_PREFIX = "http://";

    /*
     * (non-Javadoc)
     * @see org.springframework.format.Printer#print(java.lang.Object, java.util.Locale)
     */
    public String print(String url, Locale locale) {
        // A null URL prints as an empty string.
        return url != null ? url : "";
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.format.Parser#parse(java.lang.String, java.util.Locale)
     */
    public String parse(String source, Locale locale) throws ParseException {
        // Null or empty input is returned unchanged.
        String temp = source;
        logger.debug("parse start {}", temp);
        if(StringUtils.isNotEmpty(temp)){
            try {
                // Whitespace is removed first, so the ":/" position below counts only real
                // characters.
                temp = removeWhiteSpaces(temp);
                temp = removeFromBegin(temp, locale);
                temp = addHttpPrefix(temp, locale);
                logger.debug("parse result {}", temp);
            } catch (Exception e) {
                logger.error("Url parse failed", e);
            }
        }
        return temp;
    }

    private String addHttpPrefix(String temp, Locale locale) {
        if (!temp.toLowerCase(locale).startsWith(HTTP_PREFIX)) {
            temp = HTTP_PREFIX + temp;
        }
        return temp;
    }

    private String removeFromBegin(String temp, Locale locale) {
        String toLower = temp.toLowerCase(locale);
        int httpPositon = toLower.indexOf(SHORT_HTTP_PREFIX);
        logger.debug("parse index {}", httpPositon);
        if(httpPositon >= START_LEN && httpPositon<END_LEN){
            String posibleSlash = temp.substring(httpPositon+SHIFT_2, httpPositon+SHIFT_3);
            logger.trace("parse substring {}", posibleSlash);
            if(SLASH.equals(posibleSlash)) {
                temp = temp.substring(httpPositon+SHIFT_3);
            }
            else{
                temp = temp.substring(httpPositon+SHIFT_2);
            }
            logger.trace("substring result {}", temp);
        }
        return temp;
    }

    private String removeWhiteSpaces(String in) {
        return in.replaceAll("\\s","");
    }
}
