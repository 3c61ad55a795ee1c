/*
 * Sets a password through a token sent by mail, in three steps that must come in order within one
 * session. The GET on /setPassword sends a token to the signed-in user. The GET on /setByToken
 * checks the email and token from the link and stores both in the session. The POST on /confirm
 * checks the stored pair again against the signed-in user, then sets the new password and clears
 * the pair. Messages are written both to the result and to the session, so they survive the
 * redirect to the profile.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.PasswordSetForm;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.validation.PasswordSetValidator;

@Controller
@RequestMapping(value="/setPassword")
@SuppressWarnings("MultipleStringLiterals")
public class PasswordSetController extends SednoController{
	
	Logger logger = LoggerFactory.getLogger(PasswordSetController.class);
	
	private static final String MODEL_FORM = "passwordSetterForm";
	private static final String PASSWORD_SET_FORM = "passwordSetForm";
	
	private static final String SUCCESS_VIEW = "redirect:/profile";
	
	private static final String SET_BY_TOKEN = "setByToken";
	private static final String CONFIRM = "confirm";
	
	
	@Autowired
	private UserService userService;
	
	/**
	 * Generates token and sends it to user.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public String setPassword(@ModelAttribute("result") CResult endResult,
            BindingResult result,
            HttpServletRequest request){
		// The token goes to the login of the current principal, which must be a SednoUser.
		SednoUser user =(SednoUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		Locale locale = createExecutionContext(request).getLocale();
		
		MessageContainer mc = userService.sendPasswordSetToken(user.getLogin(), createExecutionContext(request));
		
		// Both branches read the first message of the container, so the service must always return
		// at least one message. Only the severity added to endResult differs.
		if(mc.isError()){
			endResult.appendError(locale, mc.getMessages().get(0).getCode(), user.getLogin(), new String[]{});
			putSessionInfoMessage(request, mc.getMessages().get(0).getCode());
		}else{
			endResult.appendInfo(locale, mc.getMessages().get(0).getCode(), user.getLogin(), new String[]{});
			putSessionInfoMessage(request, mc.getMessages().get(0).getCode());
		}
		return SUCCESS_VIEW;
	}
	
	/**
	 * This is final step of retrieving password without the old one.
	 * This method validates token and email should filled values.
	 */
	@RequestMapping(method = RequestMethod.GET, value="/setByToken")
	public String resolveToken(
			@RequestParam String email,
			@RequestParam String token, 
			@ModelAttribute("result") CResult result,
			HttpServletRequest request,
			ModelMap model){
		logger.debug("set password with email = {}", email);
		ExecutionContext ctx = createExecutionContext(request);
		
		// The email and token must match together. If they do not, an error and the blank page are
		// shown, and nothing is put into the session.
		if(!userService.validToken(email,token)){
			result.appendError(ctx.getLocale(),"passwordResetterController.unrecognized_token_and_email", null, new String[]{});
			return "blank_page";
		}
		
		// These two session keys carry the checked email and token to the confirm step. Without
		// them the POST is rejected.
		request.getSession().setAttribute(SET_BY_TOKEN, email);
		request.getSession().setAttribute(CONFIRM, token);
		model.addAttribute(MODEL_FORM, new PasswordSetForm());
		return PASSWORD_SET_FORM;
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/confirm")
	public String setPassword(@ModelAttribute("result") CResult endResult,
			@ModelAttribute(MODEL_FORM) @Valid PasswordSetForm form,
			BindingResult result,
			HttpServletRequest request,
			ModelMap model){
		
		SednoUser user = WebappHelper.getCurrentSednoUser();
		String tokenEmail = (String) request.getSession().getAttribute(SET_BY_TOKEN);
		String token = (String) request.getSession().getAttribute(CONFIRM);
		// Every condition must hold. For example, if the session email is "a@x" but the signed-in
		// login is "b@x", the request fails. The token is also checked again, so a token that
		// became invalid after resolveToken is rejected.
		if(tokenEmail == null || token == null || user == null || !tokenEmail.equals(user.getLogin())
				|| !userService.validToken(tokenEmail, token)){
			endResult.appendError(createExecutionContext(request).getLocale(),"passwordResetterController.unrecognized_token_and_email", null, new String[]{});
			return "blank_page";
		}
		
		// The token check runs before form validation, so someone without a valid session pair
		// never sees the form's field errors.
		if(result.hasErrors()){
			return PASSWORD_SET_FORM;
		}
		
		ExecutionContext ctx = createExecutionContext(request);
		userService.setPassword(user.getLogin(), form.getNewPass());
		// Removing both keys after the password is set means the same session cannot reach this
		// step again without a new pass through setByToken.
		request.getSession().removeAttribute(SET_BY_TOKEN);
		request.getSession().removeAttribute(CONFIRM);
		endResult.appendInfo(ctx.getLocale(), "passwordSetterController.password_seted", null, new String[]{});
		putSessionInfoMessage(request, "passwordSetterController.password_seted");
		return SUCCESS_VIEW;
	}
	
    /**
     * The PasswordSetValidator applies only to the passwordSetterForm attribute. Its errors are
     * what the hasErrors check in the confirm step sees.
     */
    @InitBinder(MODEL_FORM)
    public void initBinder(WebDataBinder dataBinder) {
        dataBinder.setValidator(new PasswordSetValidator());
    }
}
