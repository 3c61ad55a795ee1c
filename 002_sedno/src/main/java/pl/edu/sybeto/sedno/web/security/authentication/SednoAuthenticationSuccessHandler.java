/*
 * Decides where a user goes after a successful login and what else happens then. Logins yielding
 * an ExternalAuthentication, users not authenticated by the application itself, are only
 * redirected and cleared of failure attributes. Other logins get a "login" cookie, are redirected
 * by the base class and are then handed to AfterSuccessfulLoginTasksRunner. determineTargetUrl
 * picks the target: first the request saved by SaveRequestFilter, then a role-specific page, then
 * the base default.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.security.authentication.token.ExternalAuthentication;

public class SednoAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

    private Logger logger = LoggerFactory.getLogger(SednoAuthenticationSuccessHandler.class);

    private String externalAnonymousUserTargetUrl;

    private String bibliographyManagerTargetUrl;

    @Autowired
    private AfterSuccessfulLoginTasksRunner afterSuccessfulLoginTasksRunner;

    @Autowired
    private RequestCache requestCache;

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException,
            ServletException {

        if (authentication instanceof ExternalAuthentication) {
            // user is not authenticated by sedno

            logger.info("logged successfully as anonymous... redirecting to " + determineTargetUrl(request, response));

            // handle redirects to the URL from determineTargetUrl; external users get neither the
            // cookie nor the follow-up tasks.
            handle(request, response, authentication);

            // Removes failure details that earlier unsuccessful attempts left in the session.
            clearAuthenticationAttributes(request);

            return;

        } else {
            // login cookie
            Cookie userCookie = new Cookie("login", authentication.getName());
            // The cookie is added before the base handler redirects, because headers added after a
            // redirect has committed the response never reach the browser.
            response.addCookie(userCookie);

            super.onAuthenticationSuccess(request, response, authentication);

            // The follow-up tasks run after the redirect is sent, so nothing they do changes where
            // the user lands.
            afterSuccessfulLoginTasksRunner.runAll(authentication);
        }
    }

    @Override
    protected String determineTargetUrl(HttpServletRequest request, HttpServletResponse response) {
        SavedRequest savedRequest = requestCache.getRequest(request, response);
        // A saved request takes priority over every role rule and is removed once read, so it
        // steers only one login.
        if (savedRequest != null) {
            logger.info("Poping saved unauthenticated request: " + savedRequest.getRedirectUrl());
            String redirectUrl = savedRequest.getRedirectUrl();
            requestCache.removeRequest(request, response);
            return redirectUrl;
        }
        // External users go to their own fixed page, ahead of the bibliography-manager rule.
        if (WebappHelper.getCurrentAuthentication() instanceof ExternalAuthentication) {
            logger.debug("" + WebappHelper.getCurrentAuthentication().getAuthorities());
            return externalAnonymousUserTargetUrl;
        }
        // Only a SednoAuthentication that holds the BIBLIOGRAPHY_MANAGER authority is sent to the
        // bibliography manager page.
        if (WebappHelper.isSednoAuthentication()
                && WebappHelper.getCurrentSednoAuthentication().hasAuthority(RoleName.BIBLIOGRAPHY_MANAGER)) {
            return bibliographyManagerTargetUrl;
        }

        // Everyone else gets the base class's choice, such as its configured default target URL.
        return super.determineTargetUrl(request, response);

    }

    // =============================== DEP. INJECTION ==============================

    public void setExternalAnonymousUserTargetUrl(String externalAnonymousUserTargetUrl) {
        this.externalAnonymousUserTargetUrl = externalAnonymousUserTargetUrl;
    }

    public void setBibliographyManagerTargetUrl(String bibliographyManagerTargetUrl) {
        this.bibliographyManagerTargetUrl = bibliographyManagerTargetUrl;
    }

    /**
     * The setter replaces the autowired cache; determineTargetUrl reads whichever was set last.
     */
    public void setRequestCache(RequestCache requestCache) {
        this.requestCache = requestCache;
    }

}
