/*
 * Gives web controllers shared helpers over injected services: building an execution context,
 * resolving the request locale, storing info or error messages in the model under "result" or in
 * the session under "show_once_messages", and running validation whose outcome goes into the
 * model. Every message helper builds its text in the locale from getLocale, so the locale resolver
 * and message builder must be injected before any helper runs.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.message.service.MessageBuilder;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.web.common.ExecutionContextFactory;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.security.SednoAccessDecisionVoter;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.validation.ValidationContextFactory;

public abstract class SednoController {

	private Logger log = LoggerFactory.getLogger(SednoController.class);

	@Autowired
	protected ExecutionContextFactory executionContextFactory;
	@Autowired
	protected WebappLocaleResolver webappLocaleResolver;

	// ----- Spring security stuff ----
	@Autowired
	protected SednoAccessDecisionVoter sednoAccessDecisionVoter;

	@Autowired
	protected UserSecurityService userSecurityService;

	// ----- Message stuff ------

	@Autowired
	protected MessageBuilder messageBuilder;

	@Autowired
	protected GeneralValidator generalValidator;

	/** Builds the validation context used by {@link #validate}. */
	@Autowired
	protected ValidationContextFactory validationContextFactory;

	protected ExecutionContext createExecutionContext(HttpServletRequest request) {
		return executionContextFactory.createExecutionContext(request);
	}

	protected Locale getLocale(HttpServletRequest request) {
		return webappLocaleResolver.resolveLocale(request);
	}

	/**
	 * Replaces any "result" already in the model with a fresh Result holding only this message,
	 * built with no replacements.
	 */
	protected void putInfoMessage(HttpServletRequest request, ModelMap model, String messageCode) {
		Result result = new Result();
		result.addMessage(messageBuilder.buildInfoMessage(getLocale(request), "", messageCode, new String[] {}));
		model.addAttribute("result", result);
	}

	/**
	 * Appends to the Result already stored in the session if there is one, so several info
	 * messages can pile up for one display; otherwise starts a new Result.
	 */
	protected void putSessionInfoMessage(HttpServletRequest request, String messageCode, String... replacements) {
		Result result = (Result) request.getSession().getAttribute("show_once_messages");
		if (result == null) {
			result = new Result();
		}
		result.addMessage(messageBuilder.buildInfoMessage(getLocale(request), "", messageCode, replacements));
		request.getSession().setAttribute("show_once_messages", result);
	}

	/**
	 * Unlike putSessionInfoMessage, this overwrites the session entry, dropping any info messages
	 * queued before it.
	 */
	protected void putSessionErrorMessage(HttpServletRequest request, String messageCode) {
		Result result = new Result();
		result.addMessage(messageBuilder.buildErrorMessage(getLocale(request), "", messageCode, new String[] {}));
		request.getSession().setAttribute("show_once_messages", result);
	}

	/**
	 * Returns true only when the validator reports no error; the request and groups feed the
	 * validation context.
	 */
	protected <T> boolean validate(HttpServletRequest request, ModelMap model, T object, Class<?>... groups) {
		ValidationContext validationCtx = validationContextFactory.createValidationContext(request, groups);

		Result result = generalValidator.validate(object, validationCtx);
		model.put("result", result);

		if (result.isError()) {

			// Added to the Result after it went into the model, so the view still shows this
			// general error alongside the validator's own messages.
			result.addMessage(new Message(Severity.ERROR, "", "requiredFieldsNotFilled", new String[] {}));
		}

		WebappHelper.logMessages(result, log);

		return !result.isError();
	}

}
