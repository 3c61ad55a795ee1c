/*
 * Lets a signed-in user change their password. A GET shows the form. A POST checks it with
 * PasswordChangerValidator, asks UserService to swap the old password for the new one, and
 * redirects to the profile page. The outcome message is stored both in the request result and in
 * the session so that it survives the redirect.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.PasswordChangerForm;
import pl.edu.sybeto.sedno.web.validation.PasswordChangerValidator;

@Controller
@RequestMapping(value="/changePassword")
public class PasswordChangerController extends SednoController{
	
	private static final String MODEL_ATTR_NAME = "passwordChangerForm";
	private static final String SUCCESS_VIEW = "redirect:/profile";
	
	
	@Autowired
	private UserService userService;
	
	@RequestMapping(method=RequestMethod.POST)
	public String changePassword(@ModelAttribute("result") CResult endResult,
			@ModelAttribute(MODEL_ATTR_NAME) @Valid PasswordChangerForm form,
			BindingResult result,
			HttpServletRequest request){
		
		// The principal is read before validation, and it must be a SednoUser or the cast throws.
		SednoUser user = (SednoUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		
		// These errors come from PasswordChangerValidator, which initBinder sets up. If they are
		// present, the form is shown again and the service is never called.
		if(result.hasErrors()){
			return "passwordChangerForm";
		}
		
		// The service gets both the old and the new password. A false return means nothing
		// changed.
		boolean changed = userService.changePassword(user.getLogin(), form.getOldPass(), form.getNewPass());
		
		Locale locale = getLocale(request);
		
		// Both outcomes redirect to the profile page. Only the message key and its severity in
		// endResult differ.
		if(changed == false){
			endResult.appendError(locale, "passwordChangerController.password_hasnt_been_changed", null, new String[]{});
			putSessionInfoMessage(request, "passwordChangerController.password_hasnt_been_changed");
			return SUCCESS_VIEW;
		}
		endResult.appendInfo(locale, "passwordChangerController.password_changed", null, new String[]{});
		putSessionInfoMessage(request, "passwordChangerController.password_changed");
		return SUCCESS_VIEW;
	}
	
	@RequestMapping(method = RequestMethod.GET)
	public String showForm(@ModelAttribute(MODEL_ATTR_NAME) PasswordChangerForm form){
		return "passwordChangerForm";
	}
	
	/**
	 * The validator applies only to the passwordChangerForm attribute, not to the other model
	 * attributes.
	 */
	@InitBinder(MODEL_ATTR_NAME)
	public void initBinder(WebDataBinder dataBinder) {
		dataBinder.setValidator(new PasswordChangerValidator());
	}
}
