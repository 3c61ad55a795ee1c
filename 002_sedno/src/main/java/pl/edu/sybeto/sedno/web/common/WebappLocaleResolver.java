/*
 * Exposes Spring MVC's configured LocaleResolver to Web Flow code, with both overloads resolving
 * the locale the same way. The RequestContext overload casts the native request to
 * HttpServletRequest, so it works only in a servlet environment.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.webflow.execution.RequestContext;

@Service("webappLocaleResolver")
public class WebappLocaleResolver {
    
    @Autowired
    private LocaleResolver localeResolver;

    public Locale resolveLocale(RequestContext ctx) {
        HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getNativeRequest();
        return localeResolver.resolveLocale(request);
    }
    
    public Locale resolveLocale(HttpServletRequest request) {
        return localeResolver.resolveLocale(request);
    }

}
