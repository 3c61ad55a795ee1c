package pl.edu.sybeto.common.validation.constraint;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlValidatorFixed extends UrlValidator {
    
    private static Logger logger = LoggerFactory.getLogger(UrlValidatorFixed.class);
    
    public static final String OFFENDING_CHAR = "_"; 

    /**
     * If the authority has more than one segment and its first segment contains
     * an underscore, the first underscore is removed before validation.
     */
    @Override
    protected boolean isValidAuthority(String authority) {
        
        if (authority == null) {
            return false;
        }
        
        String fixedAuthority = authority;
        
        String[] split = authority.split("\\.");
        
        // Only the first segment is checked, and only the first underscore is dropped:
        // "my_host.example.org" becomes "myhost.example.org", "a_b_c.org" becomes "ab_c.org", and
        // single-segment "my_host" is passed on unchanged.
        if (split.length > 1 && split[0].contains(OFFENDING_CHAR)) {
            fixedAuthority = StringUtils.replaceOnce(authority, OFFENDING_CHAR, "");
        }
        
        // Logs only when the authority was actually rewritten.
        if (!fixedAuthority.equals(authority)) {
            logger.info("replacing '{}' with '{}'", authority, fixedAuthority);
        }
        
        //pass on to inherited method
        return super.isValidAuthority(fixedAuthority);
    }
}
