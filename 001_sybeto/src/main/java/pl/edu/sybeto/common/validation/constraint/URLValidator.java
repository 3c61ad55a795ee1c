package pl.edu.sybeto.common.validation.constraint;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link ConstraintValidator} - checks if the target string is a valid URL
 */
public class URLValidator implements ConstraintValidator<URL, String> {


	//------------------------ LOGGER --------------------------
	
    private Logger logger = LoggerFactory.getLogger(URLValidator.class);
	
	
	//------------------------ FIELDS --------------------------
    
    private static LaxUrlValidator urlValidator = new LaxUrlValidator();
	
	
	//------------------------ CONSTRUCTORS --------------------------
	
	/**
	 * Intializes the URL constraint. The constraint annotation is provided in <code>constraintAnnotation</code>    
	 */
	@Override
	public void initialize(URL constraintAnnotation) {
		// nothing to initialize
	}

    //------------------------ LOGIC --------------------------

	/**
	 * Checks if the passed <code>url</code> is a valid URL
	 */
	public static boolean isValidUrl(String url) {
		// Unlike isValid, this does not accept empty input. Commons UrlValidator rejects null.
		return urlValidator.isValid(url);
	}


	/**
	 * Checks if the passed <code>url</code> is a valid URL - empty or null url is always valid 
	 */
	@Override
	public boolean isValid(String url, ConstraintValidatorContext context) {
		logger.debug("check isValid {}", url);

		// to check required we should use @NotEmpty
		if (StringUtils.isEmpty(url)) {
			// Null and empty both pass here, so a blank field never produces a URL error.
			return true;
		}

		// The static LaxUrlValidator instance is shared by all URLValidator instances.
		return isValidUrl(url);
	}

}
