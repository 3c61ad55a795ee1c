package pl.edu.sybeto.sedno.web.formatter;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.springframework.format.Formatter;

/**
 * Formatter for nullable Boolean fields; an empty string parses to null.
 */
public class BooleanFormatter implements Formatter<Boolean>{

    /*
     * (non-Javadoc)
     * @see org.springframework.format.Printer#print(java.lang.Object, java.util.Locale)
     */
    public String print(Boolean value, Locale locale){
        // A null value prints as null, not as an empty string.
        if(value == null) return null;  
        return value.toString();
    }

    
    /*
     * (non-Javadoc)
     * @see org.springframework.format.Parser#parse(java.lang.String, java.util.Locale)
     */
    public Boolean parse(String source, Locale locale) throws ParseException{
        // An empty input yields null, so a blank form field leaves the Boolean unset. Any other
        // text that is not "true" (case ignored) becomes false, and this never throws.
        if(StringUtils.isEmpty(source))
            return null;
        else 
            return Boolean.valueOf(source);
    }
}
