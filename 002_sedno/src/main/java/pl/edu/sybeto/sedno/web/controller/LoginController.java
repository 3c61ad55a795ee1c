/*
 * Serves the login page and three plain view pages for logout, unauthenticated access and access
 * denied. The GET login handler pre-fills the username from a cookie and gives the view the CAS
 * servers stored in the database, the CAS service value and the SAML server list for the GUI.
 * getCookie is the helper it uses to read a named cookie from the request.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.cas.ServiceProperties;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.model.authentication.CasServer;
import pl.edu.sybeto.sedno.web.security.authentication.SamlServerLinkGenerator;
import pl.edu.sybeto.sedno.web.dto.UserLoginForm;

/**
 * Controller for /login page
 */

@Controller
@SessionAttributes("sednoUser")
public class LoginController extends SednoController{

    private  Logger logger = LoggerFactory.getLogger(LoginController.class);

    public final static String THIS_PAGE = "login";
    /**
     * Used both as the path segment of the login URL and as the name of the cookie read to
     * pre-fill the username.
     */
    public final static String LOGIN = "login";
    public final static String UNAUTHENTICATED_ACCESS_PAGE = "unauthenticatedAccess";
    public final static String ACCESS_DENIED_PAGE = "accessDenied";
    /**
     * Model attribute name under which the login form is bound and exposed to the view.
     */
    public final static String LOGIN_FORM = "LOGIN_FORM";
    /**
     * Model keys under which showForm hands the login view the CAS server list, the CAS service
     * value and the SAML server list.
     */
    public final static String CAS_SERVERS = "casServers";
    public final static String CAS_SERVICE = "casService";
    public final static String SAML_SERVERS = "samlServers";
    

    // ----------------------------------------------------------------------
    // Dependencies
    // ----------------------------------------------------------------------

    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * Provides the CAS service value that the login view receives under CAS_SERVICE.
     */
    @Autowired
    private ServiceProperties serviceProperties;

    @Autowired
    private SamlServerLinkGenerator samlServerLinkGenerator;

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------

    @RequestMapping(value = "/" + LoginController.LOGIN, method = RequestMethod.GET)
    public String showForm(@ModelAttribute(LoginController.LOGIN_FORM) UserLoginForm form, Model model, HttpServletRequest request,
            @RequestParam(required=false) String login_error, @RequestParam(required=false) String ticket) {
        // The cookie fills the username only when three things hold: the cookie exists, no
        // username was already bound, and there is no login_error parameter. For example, cookie
        // login=jan with an empty form and no error shows "jan", but the same request with
        // login_error set leaves the field untouched.
        if (getCookie(request, LOGIN)!=null && StringUtils.isEmpty(form.getJ_username()) && StringUtils.isEmpty(login_error)) {
            form.setJ_username(getCookie(request, LOGIN));
        }
        // Every stored CasServer is loaded on each request; with none stored, the view gets an
        // empty list.
        List<CasServer> casServers = dataObjectDAO.getAll(CasServer.class);
        logger.trace("showForm return {} CAS servers", casServers.size());
        model.addAttribute(CAS_SERVERS, casServers);
        model.addAttribute(CAS_SERVICE, serviceProperties.getService());
        model.addAttribute(SAML_SERVERS, samlServerLinkGenerator.getGuiSamlServerList());
        return LoginController.THIS_PAGE;
    }

    @RequestMapping("/logout")
    public String logout() {
        return "logout";
    }

    @RequestMapping("/" + UNAUTHENTICATED_ACCESS_PAGE)
    public String showUnauthenticatedAccessPage() {
        return UNAUTHENTICATED_ACCESS_PAGE;
    }

    @RequestMapping("/" + ACCESS_DENIED_PAGE)
    public String showAccessDeniedPage() {
        return ACCESS_DENIED_PAGE;
    }

    /**
     * Returns the value of the first cookie whose name equals cookieName exactly (case-sensitive),
     * or null when nothing matches; cookieName must not be null.
     */
    protected String getCookie(HttpServletRequest request, String cookieName) {
        // The servlet API returns null rather than an empty array when the request carries no
        // cookies.
        if (request.getCookies()==null) {
            return null;
        }
        for (Cookie c : request.getCookies()) {
            if (cookieName.equals(c.getName())) {
                return c.getValue();
            }
        }
        return null;
    }
}
