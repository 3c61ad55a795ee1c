/*
 * Drives self-registration of local accounts and their activation by mail link. A GET shows the
 * form. A POST with a "log" parameter creates the account and a POST with "resend" mails the
 * activation link again, both under one URL. The mail link later reaches handleClick. handleClick
 * runs a fixed chain of checks, and any SecurityException raised in that chain ends in a redirect
 * to the login page. Outcome messages go into the request-scoped result objects. In handleClick
 * the result object is also stored in the session, so its messages outlive the redirect.
 */
package pl.edu.sybeto.sedno.web.controller;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.MessageContainer;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.UserService;
import pl.edu.sybeto.sedno.services.dto.RegisterUserForm;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.dto.MailString;
import pl.edu.sybeto.sedno.web.person.GuiPersonService;

@Controller
@SuppressWarnings("MultipleStringLiterals")
public class CreateAccountController extends SednoController{

    private Logger logger = LoggerFactory.getLogger(CreateAccountController.class);

    public static final String NEW_USER_FORM = "NEW_USER_FORM";
    public static final String MAIL = "MAIL_INPUT";
    public static final String THIS_PAGE = "createAccount";
    public static final String BLANK_PAGE = "blank_page";

    @Autowired
    private UserService userService;

    @Autowired
    private GuiPersonService guiPersonService;


    // PREPARE FORM ---------------------------------------------------------

    /*
     * Call the first time. Unauthenticated.
     */
    @RequestMapping(value = "/createAccount", method = RequestMethod.GET)
    public String prepare(
            @ModelAttribute(NEW_USER_FORM) RegisterUserForm form,
            @ModelAttribute(MAIL) MailString mail){
        // The GET path must start from an empty form. If the bound form already has a login, the
        // request fails with an exception instead of rendering the page.
        if(form.getLogin()!=null){
            //sth wrong
            throw new RuntimeException("NEW_USER_FORM should be empty");
        }
        return THIS_PAGE;
    }

    // CREATE ACCOUNT -------------------------------------------------------

    /*
     * Create Sedno account. The account should be blocked.
     * Send validation message to the user.
     */
    @RequestMapping(value = "/createAccount", method = RequestMethod.POST, params={"log" })
    public String createAccount(
            @ModelAttribute(NEW_USER_FORM) RegisterUserForm form,
            @ModelAttribute(MAIL) MailString mail,
            BindingResult errors,
            @ModelAttribute("result") Result result,
            HttpServletRequest request){

        // userSecurityService comes from SednoController. Its verdict on the form is merged into
        // the shared result, so any errors already bound for the page stay alongside the new ones.
        Result vresult = userSecurityService.checkCanCreateSednoUser(form);
        result.merge(vresult);

        // Any error, whether from binding or from the security check, sends the user back to the
        // form before anything is created.
        if(result.isError()){
            return THIS_PAGE;
        }

        // The new SednoUser is put on the context before createLocal, so the service sees the
        // account being created as the acting user.
        ExecutionContext ctx = createExecutionContext(request);
        SednoUser sednoUser = new SednoUser(form.login, form.firstName, form.lastName);
        ctx.setSednoUser(sednoUser);
        userService.createLocal(form, ctx);

        // The login fills the message placeholder. The user lands on the main page, not on a
        // confirmation page.
        result.addMessageInfo("createAccountController.account_created", new String[]{form.login});
        return "mainPage";
    }

    // RESEND MAIL -----------------------------------------------------

    /*
     * Resend activation mail to the user
     */
    @RequestMapping(value = "/createAccount", method = RequestMethod.POST, params={"resend" })
    public String resendMail(
            @ModelAttribute(NEW_USER_FORM) RegisterUserForm form,
            @ModelAttribute(MAIL) MailString mail,
            BindingResult errors,
            @ModelAttribute("result") Result result,
            HttpServletRequest request){

        // The single mail input is used as the login when looking up the account.
        String login = mail.getValue();

        // A blank value is rejected before any lookup. The error is tied to the "value" path so
        // the form can show it next to the field.
        if(StringUtils.isBlank(login)){
            result.addMessage(Message.create(Severity.ERROR).addCode("createAccountController.mail_not_set").addPath("value").addReplacements(new String[]{login}));

        } else if(userService.isUserWithWaitingForActivation(login)){
            // A mail is sent only for an account still waiting for activation. Any other login,
            // such as an unknown or already active one, gets the cant_send_mail error.
            ExecutionContext ctx = createExecutionContext(request);
            userService.resendActivationEmail(login, ctx);
            result.addMessageInfo("createAccountController.activation_email_sent_again", new String[]{login});

        } else{
            result.addMessage(Message.create(Severity.ERROR).addCode("createAccountController.cant_send_mail").addPath("value").addReplacements(new String[]{login}));
        }

        // If result holds any error, including one placed there earlier in the request, the form
        // is shown again. Otherwise the blank page is shown.
        if(result.isError()){
            return THIS_PAGE;
        }

        return BLANK_PAGE;
    }

    /*
     * Resend activation mail to the user
     */
    @RequestMapping(value = "/resendActivationEmail", method = RequestMethod.GET)
    public String resendActivationEmail(@RequestParam("login") String login, HttpServletRequest request, @ModelAttribute("result") Result result){

        // Unlike resendMail, this GET path does not check whether the account is awaiting
        // activation. It calls the service directly and always reports that the mail was sent.
        ExecutionContext ctx = createExecutionContext(request);
        userService.resendActivationEmail(login, ctx);

        result.addMessageInfo("createAccountController.activation_email_sent_again", new String[]{login});

        return BLANK_PAGE;
    }

    // EMAIL INVITE ACCEPTANCE --------------------------------------------

    @RequestMapping(value = "/mailClickReceiver", method = RequestMethod.GET)
    public String handleClick(
            @RequestParam(value = "token") String token,
            @RequestParam(value = "login") String login,
            @RequestParam(value = "op") String op,
            @ModelAttribute("result") CResult result,
            HttpServletRequest request,
            Model model){

        /*
         * Here we handle the link from the activation email.
         * In case of fail (bad token etc) the user is transferred to the login page.
         * In case of success a user authenticated with an external identity is redirected
         * to the dashboard or to the account binding page; otherwise to the login page.
         */

        try{
            // The raw login and op from the link are logged before any of them is checked.
            logger.info("received mailClick request from "+login+", "+"op:"+op);

            // Each missing parameter or failed check throws SecurityException. The catch at the
            // bottom turns all of them into the same badActivationRequest error.
            if(token==null){
                throw new SecurityException("handleClick(): token is null");
            }

            if(login==null){
                throw new SecurityException("handleClick(): login is null");
            }

            // The account must exist before op is checked, so an unknown login fails even when op
            // is valid.
            SednoUser user = userService.getByLogin(login);

            if(user == null){
                throw new SecurityException("accept(): user ["+login+"] not found");
            }


            if(op==null){
                throw new SecurityException("handleClick(): op is null");
            }


            // Only the ACC transition is accepted. For example, op=ACC passes and any other value
            // is rejected.
            if(!op.equals(SednoUser.StatusTransition.ACC.name())){
                throw new SecurityException("handleClick(): bad op ["+op+"]");
            }


            // Token verification and activation are left to the service. Its errors come back in
            // the container, not as exceptions.
            MessageContainer mc = userService.accept(login, token);

            // The result instance is stored in the session before messages are added to it. The
            // messages added below travel with it across the redirect.
            request.getSession().setAttribute("show_once_messages", result);

            // The reauthenticate and binding branch runs only when activation succeeded and an
            // external identity is present. A failed activation, or a user with no external
            // identity, ends on the login page.
            if(!mc.isError() && WebappHelper.getCurrentExternalAuthentication()!=null){
                // you have just activated a new Sedno account while being authenticated with an external identity
                userSecurityService.reauthenticate();

                // If the current Sedno login equals the activated one, the federative identity
                // used to sign in is bound to a person and the user goes to the dashboard.
                if(WebappHelper.isSednoAuthentication() && WebappHelper.getCurrentSednoLogin().equals(login)){
                    // fedena currently logged user == just activated user
                    // the user have just created new sedno account

                    guiPersonService.tryToBindPerson(WebappHelper.getCurrentSednoAuthentication().getUsedFederativeIdentity());

                    result.addMessage(Message.create(Severity.INFO).addCode("createAccount.successfullyActivated")
                            .addReplacements(new String[]{login, user.getFullName()}));
                    return "redirect:/dashboard";

                } else {
                    // fedEna authenticated as someone else than the just activated user
                    // ask to bind currently logged fedEna id to the just registered sedno user

                    result.addMessage(Message.create(Severity.INFO).addCode("createAccount.successfullyActivated.bindExternalIdentity")
                            .addReplacements(new String[]{login}));
                    // If someone else is signed in, they are sent to bind their external identity
                    // to the account just activated.
                    return "redirect:/bindAccount";
                }

            } else {
                // The service messages, errors or not, are merged so the login page can show them.
                result.merge(mc);
                return "redirect:/login";
            }

        } catch(SecurityException se){
            // No detail of the failed check reaches the user. Every SecurityException gives the
            // same session message.
            putSessionErrorMessage(request, "createAccount.badActivationRequest");
            return "redirect:/login";
        }


    }

}
