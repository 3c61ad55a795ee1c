/*
 * Normalizes and validates URLs. formatUrl rewrites a string so that it starts with a scheme, and
 * validateUrl adds an .empty or .invalid error under a caller-supplied message code. Validation
 * uses one static Apache Commons UrlValidator with default settings.
 */
package pl.edu.sybeto.sedno.validation;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.common.validation.ValidationContext;

@Service("urlValidator")
public class UrlValidator {
	
	private Logger logger = LoggerFactory.getLogger(UrlValidator.class);
	
	private final static String httpPrefix = "http://";
	
	private static org.apache.commons.validator.UrlValidator urlValidator = new org.apache.commons.validator.UrlValidator();

	@Autowired
	private MessageBuilder messageBuilder;


	public String formatUrl(String sourceUrl) {

		logger.debug("parse start {}", sourceUrl);
		String result = sourceUrl;

		if (StringUtils.isNotEmpty(result)) {
			try {

				int i = result.toLowerCase().indexOf(":/");

				logger.debug("parse index {}", i);

				String prefix = httpPrefix;

				if (i >= 0 && i < 8) {

					prefix = result.substring(0, i + 1) + "//";

					if ("/".equals(result.toLowerCase().substring(i + 2,
							i + 3))) {
						result = result.substring(i + 3);
					} else {
						result = result.substring(i + 2);
					}

					logger.trace("substring result {}", result);
				}

				if (!result.toLowerCase().startsWith(prefix.toLowerCase())) {
					result = prefix + result;
				}

				logger.debug("parse result {}", result);

			} catch (Exception e) {
				// If the input ends right after ":/", reading the next character throws; the
				// exception is logged, and the input is returned as given.
				logger.error("Url parse failed", e);
			}
		}

		return result;
	}

	/**
	 * if the url is empty or not formatted correctly errors are added to result object 
	 * @param sourceUrl
	 * @param basePath
	 * @param messageCode
	 * @param result
	 * @param ctx
	 */
	public void validateUrl(String sourceUrl, String basePath, String messageCode, Result result, ValidationContext ctx){
		
		logger.debug("validateUrl start {}", sourceUrl);

		// The message code is a stem, and ".empty" or ".invalid" is appended to it.
		if (StringUtils.isEmpty(sourceUrl)) {
			result.addMessage(messageBuilder.buildErrorMessage(
					ctx.getLocale(), basePath,
					messageCode + ".empty"));
			return;
		}
		
		if (!urlValidator.isValid(sourceUrl) )  {
			result.addMessage(messageBuilder.buildErrorMessage(
					ctx.getLocale(), basePath,
					messageCode + ".invalid"));
		}
		
	}
	
		
		
}
