/*
 * After a successful login, stores a SednoUser in the HTTP session under "sednoUser". The user is
 * built from the authenticated name, and each granted authority becomes a Role. Spring's
 * saved-request redirect handling then takes over.
 */
package pl.edu.sybeto.sedno.web.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.users.Role;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Service("sednoAuthenticationSuccessHandler")
@Deprecated
public class SednoAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

    private Logger log = LoggerFactory.getLogger(SednoAuthenticationSuccessHandler.class);

    public SednoAuthenticationSuccessHandler() {
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
        Authentication authentication) throws IOException, ServletException {

        SednoUser sednoUser = new SednoUser(authentication.getName());

        // Each authority string is wrapped in a Role as is, with no filtering or mapping.
        for (GrantedAuthority authority: authentication.getAuthorities()) {
            Role role = new Role(authority.getAuthority());
            if (role!=null) {
                sednoUser.addRole(role);
            }
        }
        // getSession() may need to create the session, and the servlet API allows that only before
        // the response is committed. The attribute is therefore set before super sends the
        // redirect.
        request.getSession().setAttribute("sednoUser", sednoUser);
        super.onAuthenticationSuccess(request, response, authentication);
    }


}
