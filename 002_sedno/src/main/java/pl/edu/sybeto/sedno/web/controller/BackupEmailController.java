/*
 * Manages the backup e-mail address of a user account. A GET shows the form. A POST validates a
 * new address, saves it as waiting for activation and sends an activation mail. The link from that
 * mail (GET /acceptBackupEmail with token and login) confirms the address. Each outcome is stored
 * in the session attribute show_once_messages before a redirect, and after a change the signed-in
 * user's security context is refreshed through reauthenticate.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.validation.constraint.EmailValidator;
import pl.edu.sybeto.sedno.model.dict.ActivationStatus;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.BackupEmailForm;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.person.GuiPersonService;

@Controller
public class BackupEmailController extends SednoController {
    
    /*------------------------------------------------------------------------*/
    /*  Variables                                                             */
    /*------------------------------------------------------------------------*/
    
    private Logger logger = LoggerFactory.getLogger(BackupEmailController.class);


    @Autowired
    UserService userService;
    
    @Autowired 
    UserRepository userRepository;
    
    @Autowired 
    GuiPersonService guiPersonService;

    
    /**
     * Used both as the form's model attribute name and as the view name returned by showForm and
     * by failed saves.
     */
    private final static String BACKUP_EMAIL_FORM = "backupEmailForm";


    
    
    /*------------------------------------------------------------------------*/
    /*  Actions                                                              */
    /*------------------------------------------------------------------------*/

    
    @RequestMapping(value = "/acceptBackupEmail", method = RequestMethod.GET)
    public String acceptBackupEmail(
    		@RequestParam("token")  String token, 
    		@RequestParam("login")  String login, 
    		@ModelAttribute("result") CResult result,
    		HttpServletRequest request,
    		Model model) {

    	// Every refused precondition is thrown as SecurityException and caught below, so the
    	// caller sees only a generic bad-request message and a redirect to login; the specific
    	// reason stays in the exception message.
    	try {
    		
    		logger.info("received mailClick request from " + login);
    		if(token==null) {
    			throw new SecurityException("handleClick(): token is null");
    		}
    		if(login==null) {
    			throw new SecurityException("handleClick(): login is null");
    		}
    		SednoUser user = userService.getByLogin(login);
    		if(user==null) {
    			throw new SecurityException("acceptBackupEmail(): user [" + login +"] not found");
    		}
    		// The user must exist, be both active and activated, and be neither disabled nor
    		// locked before the token is looked at; e.g. an activated but locked account stops at
    		// the locked check.
    		if(!user.isActive() || !user.isActivated()) {
    			throw new SecurityException("acceptBackupEmail(): user [" + login +"] is not acctive ");
    		}
    		if(user.isAccountDisabled()) {
    			throw new SecurityException("acceptBackupEmail(): user [" + login +"] this account is disabled");
    		}
    		if(user.isAccountLocked()) {
    			throw new SecurityException("acceptBackupEmail(): user [" + login +"this account is locked");
    		}
    		// Token problems come back as messages in the container; the confirmation mail below
    		// is sent only when none of them is a warning or error.
    		MessageContainer mc = userService.acceptBackupEmail(login, token);

    		if(!mc.isWarningOrError()) {
    		      userService.sendBackupEmailActivatedInformation(login, createExecutionContext(request));
    		}
    		
    		// Messages are kept in the session because the response is a redirect, and model
    		// attributes would not reach the next page.
    		result.merge(mc);
	        request.getSession().setAttribute("show_once_messages", result);
	
	        
	        // A signed-in user has the security context refreshed, so it reflects the changed
	        // account, and goes to the profile; an anonymous click goes to the login page.
	        SednoUser loginUser = WebappHelper.getCurrentSednoUser();
	        
	        if (loginUser != null) {
	                userSecurityService.reauthenticate();
	                request.getSession().setAttribute("show_once_messages", result);
	                return "redirect:/profile";
	        } else {
	                request.getSession().setAttribute("show_once_messages", result);
	                return "redirect:/login";
	        }

    	} catch (SecurityException se) {
    	
    		 // Message key stored in the session, shown on the login page the redirect leads to.
    		 putSessionErrorMessage(request, "createAccount.badActivationRequest");
    	     return "redirect:/login";
    	}

    	
    }
    
    /**
     * Saves a new backup address from the form. Bean validation errors return to the form first.
     * Then the address format and uniqueness are checked, and each failure adds an error message
     * and returns the form view without saving anything.
     */
    @RequestMapping(value = "/backupEmailForm", method = RequestMethod.POST)
    public String saveNewBackupEmail(
            @ModelAttribute("result") CResult endResult,
            @ModelAttribute(BACKUP_EMAIL_FORM) @Valid BackupEmailForm form, 
            BindingResult result, 
            HttpServletRequest request, 
            Model model) {
        
        	// This handler requires the principal to be a SednoUser; any other principal type
        	// throws ClassCastException. The user is read afresh: the principal is as it was at sign-in.
        	SednoUser sednoUser  = userService.getByLogin(((SednoUser) SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getLogin());
        
            // Binding or bean validation errors re-render the form directly, with no session
            // message.
            if (result.hasErrors()) {
                    return BACKUP_EMAIL_FORM;
            }
            logger.debug("Try to save user backup email {} with profile: {}", sednoUser, sednoUser.getProfile());
    
            // A second format check with EmailValidator, separate from any constraints on the form
            // object.
            if (!EmailValidator.isValid(form.getBackupEmail())) {
                    endResult.addMessageError("user_form.bad.email.pattern");
                    request.getSession().setAttribute("show_once_messages", endResult);
                    logger.debug("Data are incorrect: validated failed");
                    request.getSession().setAttribute("show_once_messages", endResult);
                    return BACKUP_EMAIL_FORM;
            }
     
            // Uniqueness is decided by the service; a taken address is rejected with the key
            // backupEmail.duplicated.
            if (!userService.checkNewEmailAddressIsUnique(form.getBackupEmail())) {
                    endResult.addMessageError("backupEmail.duplicated");
                    request.getSession().setAttribute("show_once_messages", endResult);
                    logger.debug("Data are not uniqueness: validated failed");
                    return BACKUP_EMAIL_FORM;
            }

            // The address and the WAITING_FOR_ACTIVATION status are saved before the activation
            // mail is sent.
            sednoUser.setBackupEmail(form.getBackupEmail());
            sednoUser.setBackupEmailStatus(ActivationStatus.WAITING_FOR_ACTIVATION);
            // The id of the current signed-in user is passed alongside the user being updated.
            userRepository.updateUserWithCrm(sednoUser, WebappHelper.getCurrentSednoUserId());
            
            userService.sendActivationBackupEmail(sednoUser.getLogin(), createExecutionContext(request));
          
            endResult.addMessageInfo("user.data.successfullyChanged");
            request.getSession().setAttribute("show_once_messages", endResult);
            userSecurityService.reauthenticate();
            
            // Relative redirect, resolved against the current request path, unlike the absolute
            // /profile used in acceptBackupEmail.
            return "redirect:profile";     
    }
    
    /**
     * The form object comes from the model attribute binding, so request parameters can prefill
     * it.
     */
    @RequestMapping(value = "/backupEmailForm", method = RequestMethod.GET)
    public String showForm(@ModelAttribute(BACKUP_EMAIL_FORM) BackupEmailForm form) {
            return BACKUP_EMAIL_FORM;
    }

}
