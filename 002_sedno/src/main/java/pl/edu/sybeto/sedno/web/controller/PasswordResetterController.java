/*
 * Serves the forgotten-password flow under /resetAccountPassword. GET shows the e-mail form, and
 * POST checks it with EmailValidator, which is bound to this model attribute only, then asks
 * UserService to mail a token. The mailed link's GET /resetByToken asks UserService for a new
 * password. Every outcome is reported through a session message, and success redirects to the
 * login page.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.PasswordResetterForm;
import pl.edu.sybeto.sedno.web.validation.EmailValidator;

/**
 * Forgotten password: the form asks the e-mail (login or activated backup e-mail) and mails a link
 * with a token; the link generates a new password and mails it.
 */
@Controller
@RequestMapping(value="/resetAccountPassword")
public class PasswordResetterController extends SednoController{
	
	/**
	 * The model attribute name is also the view name, so returning it re-renders the form with the
	 * typed e-mail and its errors.
	 */
	private static final String MODEL_FORM = "passwordResetterForm";
	private static final String SUCCESS_VIEW = "redirect:/login";
	
	@Autowired
	private UserService userService;
	
	@RequestMapping(method = RequestMethod.GET)
	public String showForm(@ModelAttribute(MODEL_FORM) PasswordResetterForm form){
		return MODEL_FORM;
	}
	
	/**
	 * Sends the link with the token to the given e-mail.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public String sendToken(@ModelAttribute(MODEL_FORM) @Valid PasswordResetterForm form,
			BindingResult result,
			HttpServletRequest request){
		if(result.hasErrors()){
			return MODEL_FORM;
		}
		MessageContainer mc = userService.sendPasswordResetToken(form.getEmail(), createExecutionContext(request));
		// Only the first message's code is shown, and the code expects the container to hold at
		// least one message, since get(0) throws on an empty list.
		String code = mc.getMessages().get(0).getCode();
		// On an error the user stays on the form. On success the info message lives in the
		// session, so it survives the redirect to the login page.
		if(mc.isError()){
			putSessionErrorMessage(request, code);
			return MODEL_FORM;
		}
		putSessionInfoMessage(request, code);
		return SUCCESS_VIEW;
	}
	
	/**
	 * The mailed link: a new password is generated and mailed.
	 */
	@RequestMapping(method = RequestMethod.GET, value="/resetByToken")
	public String resetByToken(@RequestParam String email, @RequestParam String token, HttpServletRequest request){
		// A null result means the e-mail and token pair was not recognised. The user then gets an
		// error on a blank page instead of the login redirect.
		if(userService.generateNewPasswordAndSendItViaEmail(email, token, createExecutionContext(request)) == null){
			putSessionErrorMessage(request, "passwordResetterController.unrecognized_token_and_email");
			return "blank_page";
		}
		putSessionInfoMessage(request, "passwordResetterController.new_password_sent");
		return SUCCESS_VIEW;
	}
	
	@InitBinder(MODEL_FORM)
	public void initBinder(WebDataBinder dataBinder) {
		// Replaces the binder's validator for this form only, so @Valid in sendToken runs
		// EmailValidator.
		dataBinder.setValidator(new EmailValidator());
	}
}
