/*
 * Builds ValidationContext objects from the locale that the injected LocaleResolver picks for the
 * current HTTP request plus the validation groups given as varargs, with one entry point for
 * Spring Web Flow actions and one for plain servlet requests.
 */
package pl.edu.sybeto.sedno.web.validation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.validation.ValidationContext;

/**
 * Manufactory for {@link ValidationContext}
 * 
 * 
 */
@Service("validationContextFactory")
public class ValidationContextFactory {
	
	@Autowired
	private LocaleResolver localeResolver;
	
	public ValidationContext createValidationContext(RequestContext ctx, Class<?>... groups){
		// Needs a servlet environment: the Web Flow external context's native request is cast to
		// HttpServletRequest, which throws ClassCastException otherwise.
		HttpServletRequest request = (HttpServletRequest)ctx.getExternalContext().getNativeRequest();
		return new ValidationContext(localeResolver.resolveLocale(request),groups);			
	}	
	
	public ValidationContext createValidationContext(HttpServletRequest request, Class<?>... groups){
		return new ValidationContext(localeResolver.resolveLocale(request),groups);
	}
}
