/*
 * Links an externally authenticated (federative) identity to a local account. The GET page offers
 * binding choices while the identity is unbound. It shows a notice when the identity is bound but
 * not yet activated, and throws for one already activated. The two POSTs either bind the identity
 * to an existing account by e-mail or create a new local account carrying it, and both redirect
 * back to the page. activateIdentity uses a token, stores the outcome as a show-once session
 * message, and refreshes the authentication.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.FederativeIdentityRepository;
import pl.edu.sybeto.sedno.services.FederativeIdentityService;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.person.GuiPersonService;

@Controller
public class BindAccountController extends SednoController {

    private static final Logger log = LoggerFactory.getLogger(UserAdminController.class);

    /*------------------------------------------------------------------------*/
    /*  Constants                                                            */
    /*------------------------------------------------------------------------*/

    public static final String BIND_ACCOUNT_VIEW = "bindAccount";
    /**
     * View name; showBindAccountForm returns a literal with the same value.
     */
    public static final String IDENTITY_NOT_ACTIVATED = "identityNotActivated";
    
	/**
	 * Model keys for the error results of the create-account and bind-account actions
	 * respectively.
	 */
	private static final String CREATE_ACCOUNT_RESULT = "createAccountResult";
	private static final String BIND_ACCOUNT_RESULT  = "bindAccountResult";
	
	private static final String NEW_ACCOUNT_FORM = "newAccountForm";
	
    /*------------------------------------------------------------------------*/
    /*  Autowired references                                                  */
    /*------------------------------------------------------------------------*/
    @Autowired
    private UserService userService;
    
    @Autowired
    private FederativeIdentityService federativeIdentityService;
    
    @Autowired
    public PersonRepository personRepository;
    
    @Autowired
    private GuiPersonService guiPersonService;
    
    @Autowired
    private FederativeIdentityRepository federativeIdentityRepository;
    

    
    
    /*------------------------------------------------------------------------*/
    /*  Services                                                             */
    /*------------------------------------------------------------------------*/
    
	@ModelAttribute(NEW_ACCOUNT_FORM)
	public RegisterUserForm prepareNewAccountForm(ModelMap model) {
		// Spring calls this before each handler of this controller, so every view gets an empty
		// registration form under newAccountForm; in createAccountAndBind, request parameters are
		// bound into that instance.
		return new RegisterUserForm();
	}

    
    
    /*------------------------------------------------------------------------*/
    /*  Actions                                                              */
    /*------------------------------------------------------------------------*/

    @RequestMapping(value = "/" + BIND_ACCOUNT_VIEW, method = RequestMethod.GET)
    public String showBindAccountForm(Model model) {
       
        // The identity being bound is read from the principal of the current external
        // authentication.
        FederativeIdentity federativeIdentity = WebappHelper.getCurrentExternalAuthentication().getPrincipal().getFederativeIdentity();
                
        // Checks run in a fixed order: an activated identity throws, one bound but not activated
        // gets the notice view, and only an unbound one reaches the binding page.
        if(federativeIdentity.isActivated()){  
            throw new IllegalStateException("identity is already bound and activated");
        }
   
        if(federativeIdentity.getSednoUser() != null) {
        	  return "identityNotActivated";
        }
        
        return BIND_ACCOUNT_VIEW;
    }
    
    
    
    @RequestMapping(value = "/" + BIND_ACCOUNT_VIEW + "/bindToExistingAccount", method = RequestMethod.POST)
    public String bindToExistingAccount(@RequestParam("bindToEmail") String email, Model model, HttpServletRequest request, HttpSession session) {

        FederativeIdentity federativeIdentity = WebappHelper.getCurrentExternalAuthentication().getPrincipal().getFederativeIdentity();

        
        // The permission check runs before any change; on error the page is re-rendered with the
        // result instead of redirecting.
        Result result = userSecurityService.checkCanBindFederativeIdentity(email, federativeIdentity);
        if (result.isError()) {
        	model.addAttribute(BIND_ACCOUNT_RESULT, result);
            return BIND_ACCOUNT_VIEW;
        }
    
        log.debug("Try to bind {} to federative {}", email, federativeIdentity);
        userService.bindFederativeIdentity(email, federativeIdentity, createExecutionContext(request));
        // After the authentication is refreshed, the redirect goes back through
        // showBindAccountForm, whose checks pick the next page from the identity's new state.
        userSecurityService.reauthenticate();
        return "redirect:/" + BIND_ACCOUNT_VIEW;
    }
    
    @RequestMapping(value = "/" + BIND_ACCOUNT_VIEW + "/createAccountAndBind", method = RequestMethod.POST)
    public String createAccountAndBind(
    		@ModelAttribute(NEW_ACCOUNT_FORM) RegisterUserForm userForm, 
    		BindingResult bindingResult, 
    		HttpServletRequest request,
    		Model model, HttpSession session) {

        FederativeIdentity federativeIdentity = WebappHelper.getCurrentExternalAuthentication().getPrincipal().getFederativeIdentity();
        // The identity is set on the form before checkCanCreateSednoUser, so both the check and
        // createLocal see it.
        userForm.setFederativeIdentity(federativeIdentity);
        
        Result result = userSecurityService.checkCanCreateSednoUser(userForm);
        if (result.isError()) {
        	model.addAttribute(CREATE_ACCOUNT_RESULT, result);
            return BIND_ACCOUNT_VIEW;
        }
    
        ExecutionContext ctx = createExecutionContext(request);
        // A SednoUser built from the form's login and names is put on the execution context passed
        // to createLocal.
        SednoUser sednoUser = new SednoUser(userForm.login, userForm.firstName, userForm.lastName);
        
        ctx.setSednoUser(sednoUser);
        
        userService.createLocal(userForm, ctx);
        userSecurityService.reauthenticate();
        
        // The success message goes into the session because the response is a redirect.
        result.addMessageInfo("createAccountController.account_created", userForm.getLogin());
        session.setAttribute("show_once_messages", result);
        return "redirect:/" + BIND_ACCOUNT_VIEW;
    }
    
    @RequestMapping("/activateIdentity")
    public String activateIdentity(@RequestParam("token") String token, @RequestParam("identity") int identityId, Model model, HttpSession session) {
        
        // The result is stored before the authentication checks, so it shows on whichever page the
        // redirect reaches.
        Result result = federativeIdentityService.activateFederativeIdentity(identityId, token);
        session.setAttribute("show_once_messages", result);

        // With neither an external nor a local authentication there is nothing to refresh, so the
        // user is sent to log in.
        if(!WebappHelper.isExternalAuthentication() && !WebappHelper.isSednoAuthentication()){
            return "redirect:/login";
        }
    
        userSecurityService.reauthenticate();
        
        // A local user still without a linked person after activation gets a bind attempt from the
        // federative identity, loaded by its id.
        if(WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoUserPerson()==null){
            FederativeIdentity federativeIdentity = federativeIdentityRepository.get(identityId);
            guiPersonService.tryToBindPerson(federativeIdentity);
        }        
        
        return "redirect:/dashboard";
    }
    
}
