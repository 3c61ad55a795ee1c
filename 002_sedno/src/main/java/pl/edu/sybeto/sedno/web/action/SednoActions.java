/*
 * Base class for web flow multi-action beans: it supplies injected validation, security and locale
 * services, plus a shared validate helper. The helper builds a validation context from the request
 * and the given groups, then runs the validator on the object. It stores the Result in flash scope
 * for the view. It then decides whether the flow may go on: errors always block, and warnings
 * block unless the request confirms them.
 */
package pl.edu.sybeto.sedno.web.action;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.webflow.action.MultiAction;
import org.springframework.webflow.execution.RequestContext;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.web.common.ExecutionContextFactory;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.common.WebappLocaleResolver;
import pl.edu.sybeto.sedno.web.security.SednoAccessDecisionVoter;
import pl.edu.sybeto.sedno.web.security.UserSecurityService;
import pl.edu.sybeto.sedno.web.validation.ValidationContextFactory;

/**
 * General superclass for Sedno Actions.
 */
public abstract class SednoActions extends MultiAction {
    private Logger log = LoggerFactory.getLogger(SednoActions.class);
    
    
    public static final String SUCCESS = "success";
    
    @Autowired
    protected GeneralValidator generalValidator;
    
    @Autowired
    protected ValidationContextFactory validationContextFactory;
    
    @Autowired
    protected ExecutionContextFactory executionContextFactory;
    
    
    @Autowired
    protected SednoAccessDecisionVoter sednoAccessDecisionVoter;
    
    
    @Autowired
    protected UserSecurityService webappSecurityService;
    
    
    @Autowired
    protected WebappLocaleResolver webappLocaleResolver;
    
   
    
    /**
     * Validates passed object using generalValidator.
     */
    protected <T> boolean validate(RequestContext context, T object, Class<?>... groups) {
        ValidationContext validationContext = validationContextFactory.createValidationContext(context, groups);
        Result result = generalValidator.validate(object, validationContext);
        // The same Result object is stored, so messages added or removed below still reach the
        // view.
        context.getFlashScope().put("result", result);
        
        if (result.isError()) {
            // Adds one general error with an empty path alongside the field-level errors.
            result.addMessage(Message.create(Severity.ERROR).addPath("").addCode("requiredFieldsNotFilled"));
        }
        
        WebappHelper.logMessages(result, log);
        
        if (result.isWarning()) {
            // forceAction acts as the user's confirmation to pass warnings; any non-empty value
            // counts.
            String forceNext = (String)context.getRequestParameters().get("forceAction");
            if (StringUtils.isEmpty(forceNext)) {
                return false;
            }

            // Warnings are dropped once confirmed so the view no longer shows them; errors still
            // decide the outcome.
            result.removeMessages(Severity.WARNING);
        }
        
        // For example, warnings only plus forceAction=yes returns true, while any error returns
        // false.
        return !result.isError();
    }

}
