/*
 * Builds the ExecutionContext that service calls receive, carrying the locale of the current
 * request and the current SednoUser. The Web Flow overload takes the native servlet request out of
 * the RequestContext and hands it to the servlet overload. That overload asks the autowired
 * LocaleResolver for the locale and WebappHelper for the user.
 */
package pl.edu.sybeto.sedno.web.action;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.sedno.dto.ExecutionContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * Service that creates {@link ExecutionContext}. 
 */
@Service("executionContextFactory")
public class ExecutionContextFactory {

    private static Logger log = LoggerFactory.getLogger(ExecutionContextFactory.class);  
    
    @Autowired
    private LocaleResolver localeResolver;

    public ExecutionContext createExecutionContext(RequestContext ctx) {
        // The cast holds only when the flow runs in a servlet container; any other native request
        // type throws ClassCastException.
        HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getNativeRequest();
        return createExecutionContext(request);
    }
    
    public ExecutionContext createExecutionContext(HttpServletRequest request) {
        SednoUser sednoUser = WebappHelper.getCurrentSednoUser();
        log.debug("Creating execution context for " + sednoUser);
        
        // The locale is resolved anew for each request, so a locale change takes effect on the
        // next context built.
        Locale  locale = localeResolver.resolveLocale(request);
        log.debug("Resolved locale to " + locale);
        
        return new ExecutionContext(locale, WebappHelper.getCurrentSednoUser());  
    }
}
