package pl.edu.sybeto.common.validation.constraint;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL validator that accepts urls with hostnames containing the {@link LaxUrlValidator#OFFENDING_CHAR}.
 * If the hostname has more than one label and the first label contains {@link LaxUrlValidator#OFFENDING_CHAR},
 * a single occurence of it is removed before validation.
 */
public class LaxUrlValidator extends UrlValidator {
	
	
	//------------------------ LOGGER --------------------------
	
    private static Logger logger = LoggerFactory.getLogger(LaxUrlValidator.class);
	
	
	//------------------------ FIELDS --------------------------
    
    public static final String OFFENDING_CHAR = "_";
    
    
	//------------------------ LOGIC --------------------------
    
    @Override
    protected boolean isValidAuthority(String authority) {
    	if (authority == null) {
    		return false;
    	}
    	String authority_ = authority; 
    	// The regex escapes the dot so the split is on literal dots.
    	String[] split = authority.split("\\.");
    	// A single-label host such as "my_host" is left unchanged and still fails.
    	if (split.length>1 && split[0].contains(OFFENDING_CHAR)) {
    		// Only the first underscore is removed. "my_site.example.org" becomes
    		// "mysite.example.org", but "a_b_c.org" becomes "ab_c.org" and still fails.
    		authority_ = StringUtils.replaceOnce(authority, OFFENDING_CHAR, "");
    	}
    	if (!authority_.equals(authority)) {
    		logger.debug("replacing '{}' with '{}'", authority, authority_);
    	}
    	return super.isValidAuthority(authority_);
    }
	
}
