/*
 * Spring MVC exception resolver that keeps the mapping behaviour of SimpleMappingExceptionResolver
 * but declines any exception that is an instance of a configured excluded class.
 */
package pl.edu.sybeto.sedno.web.common;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

public class CustomExceptionResolver extends SimpleMappingExceptionResolver {

    /**
     * Must be set before the first exception arrives, as the loop below iterates it without a null
     * check. Subclasses of a listed class also match, because isInstance is used.
     */
    private List<Class<?>> excludedExceptions;
    
    
    @Override
    public ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        
        for (Class<?> excludedException: excludedExceptions) {
            try {
                if (excludedException.isInstance(ex)) {
                    // Returning null tells the dispatcher this resolver did not handle the
                    // exception, so later resolvers deal with it.
                    return null;
                }
            } catch (Exception e) {
                
            }
        }
        
        return super.doResolveException(request, response, handler, ex);
    }
    
    public void setExcludedExceptions(List<Class<?>> excludedExceptions) {
        this.excludedExceptions = excludedExceptions;
    }

}
