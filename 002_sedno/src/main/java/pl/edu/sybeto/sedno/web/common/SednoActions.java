/*
 * Base class for Web Flow multi-actions that gives subclasses injected validation, locale,
 * security and execution context services plus a shared validate step. That step builds a
 * validation context for the requested groups and runs the general validator. It then publishes
 * the Result in flash scope and turns it into a continue or stop decision.
 */
package pl.edu.sybeto.sedno.web.common;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.webflow.action.MultiAction;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.validation.ValidationContextFactory;

public abstract class SednoActions extends MultiAction {
	
	private Logger log = LoggerFactory.getLogger(SednoActions.class);
	
	public final static String SUCCESS = "success";

	@Autowired
	protected GeneralValidator generalValidator;
	
	@Autowired
	protected ValidationContextFactory validationContextFactory;
	
	@Autowired
	protected ExecutionContextFactory executionContextFactory;
	
	@Autowired
	protected UserSecurityService webappSecurityService;
	
	@Autowired
	protected WebappLocaleResolver webappLocaleResolver;
	
	protected <T> boolean validate(RequestContext ctx, T object, Class<?>... groups) {
		// A non-empty forceAction request parameter means the user chose to proceed despite
		// warnings.
		String forceNext = ctx.getRequestParameters().get("forceAction");
		boolean forceOnWarning = !StringUtils.isEmpty(forceNext);
		return validate(ctx, object,forceOnWarning, true, groups);
	}
	
	protected <T> boolean validate(RequestContext ctx, T object, boolean forceOnWarning, boolean showGeneralErrorMessage, Class<?>... groups) {
		ValidationContext validationCtx = validationContextFactory.createValidationContext(ctx, groups);
		Result result = generalValidator.validate(object, validationCtx);
		
		// putting result in scope
		ctx.getFlashScope().put("result", result);
		
		if (result.isError() && showGeneralErrorMessage) {
			// Adds one general error with an empty path on top of the field-level errors.
			result.addMessage(Message.create(Severity.ERROR).addPath("").addCode("requiredFieldsNotFilled"));
		}
		
		WebappHelper.logMessages(result, log);
		
		// Warnings alone stop the flow unless forced. For example, a result with one warning and
		// no errors returns false without forceAction. With forceAction=1, the warnings are
		// removed and the method returns true.
		if (result.isWarning()) {
			if (forceOnWarning) {
				// removing warning messages (all)
				result.removeMessages(Severity.WARNING);
			} else {
				// throwing warnings to user and stoping the flow
				return false;
			}
		}
		
		// Errors stop the flow whether or not warnings were forced past.
		return !result.isError();
	}
}
