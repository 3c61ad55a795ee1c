/*
 * Wraps every @Guard-annotated method of classes in the issue web package whose names end in
 * IssueController. If the current authentication is not a Sedno one, the method body is skipped
 * and a Result carrying a localized "not logged in" error is returned instead. Otherwise the call
 * proceeds unchanged.
 */
package pl.edu.sybeto.sedno.web.issue;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.web.common.SimpleMessageResolver;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Aspect
@Service("issueControllerSecurityAspect")
public class IssueControllerSecurityAspect {
    @Autowired
    private SimpleMessageResolver simpleMessageResolver;
    
    @Around("execution(@pl.edu.sybeto.sedno.web.security.Guard * pl.edu.sybeto.sedno.web.issue.*IssueController.*(..))")
    public Object checkGranted(ProceedingJoinPoint joinPoint) throws Throwable {
        if(!WebappHelper.isSednoAuthentication()) {
            Result result = new Result();
            result.addMessage(
                    Message.create(Severity.ERROR).addText(simpleMessageResolver.getMessage("issueController.notLoggedIn")));
            // Returning a Result in place of the method's value means a guarded method must
            // declare a return type that Result fits, as sendJournalQuestionnaireIssue does.
            return result;
        }
        return joinPoint.proceed();
    }
    
}
