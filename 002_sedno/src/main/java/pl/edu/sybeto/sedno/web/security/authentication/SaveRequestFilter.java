/*
 * Remembers where a not-yet-logged-in user was heading, so that login can send them back there.
 * For each request whose user holds no SednoAuthentication, the filter saves it in the shared
 * RequestCache. Login, logout, account-creation, unauthenticated-access, favicon and
 * static-resource paths are left out. The success handler later takes the saved request from that
 * cache as its redirect target.
 */
package pl.edu.sybeto.sedno.web.security.authentication;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.util.AntPathRequestMatcher;
import org.springframework.security.web.util.RequestMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

import pl.edu.sybeto.sedno.web.common.WebappHelper;

public class SaveRequestFilter extends OncePerRequestFilter {
    
    @Autowired
    private RequestCache requestCache;

    private RequestMatcher requestMatcher = new AntPathRequestMatcher("/**/*");
    private static final String LOGIN_PATH_INFO = "/login";
    private static final String LOGOUT_PATH_INFO = "/logout";
    private static final String UNAUTHENTICATED_ACCESS_PATH_INFO = "/unauthenticatedAccess";
    private static final String STATIC_PATH_INFO = "/static";
    private static final String FAVICON_ICO = "/favicon.ico";
    private static final String CREATE_ACCOUNT = "/createAccount.do";

    
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        
        // Login and static paths are excluded by prefix, the rest by exact match. With context
        // "/app", "/app/login/form" and "/app/static/css/a.css" are skipped, while "/app/logout/x"
        // is still saved. Each path is joined to the context path, so the rules hold under any
        // deployment path.
        if (requestMatcher.matches(request) && !WebappHelper.isSednoAuthentication() && !request.getRequestURI().startsWith(request.getContextPath() + LOGIN_PATH_INFO)
                && !request.getRequestURI().equals(request.getContextPath() + LOGOUT_PATH_INFO) && !request.getRequestURI().equals(request.getContextPath() + UNAUTHENTICATED_ACCESS_PATH_INFO)
                &&  !request.getRequestURI().equals(request.getContextPath() + FAVICON_ICO)
                &&  !request.getRequestURI().equals(request.getContextPath() + CREATE_ACCOUNT)
                && !request.getRequestURI().startsWith(request.getContextPath() + STATIC_PATH_INFO)) {
            logger.info("Saving unauthenticated request: " + request.getRequestURI());
            requestCache.saveRequest(request, response);
        }

        // Saving never blocks anything; the chain continues for every request, saved or not.
        filterChain.doFilter(request, response);
    }

}
