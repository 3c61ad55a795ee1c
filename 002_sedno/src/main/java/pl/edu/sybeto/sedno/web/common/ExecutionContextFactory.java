/*
 * Builds the InteractionExecutionContext from the current request by pairing the locale chosen by
 * Spring's LocaleResolver with the Sedno user held in the security context. The Web Flow overload
 * unwraps the servlet request and delegates to the servlet overload, so both paths produce the
 * same result.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.sedno.dto.InteractionExecutionContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

@Service("executionContextFactory")
public class ExecutionContextFactory {
	
	private static Logger log = LoggerFactory.getLogger(ExecutionContextFactory.class);
	
    @Autowired
    private LocaleResolver localeResolver;       
	
    public InteractionExecutionContext createExecutionContext(RequestContext ctx) {
    	HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getNativeRequest();
    	return createExecutionContext(request);
    }
    
    public InteractionExecutionContext createExecutionContext(HttpServletRequest request) {
        // Null when there is no authentication or it is not a Sedno one; the context is then
        // created with a null user.
        SednoUser sednoUser = WebappHelper.getCurrentSednoUser();
        
        log.debug("Creating execution context for "+sednoUser);
        
        Locale locale = localeResolver.resolveLocale(request);
        
        log.debug("Resolved locale to "+locale);
        
        return new InteractionExecutionContext(locale, sednoUser);
    }
    
}
