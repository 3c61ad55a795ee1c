/*
 * Wraps every @Guard method of the questionnaire controller. It returns a short error view instead
 * of running the handler when the session is not authenticated, or when any InstQuestWork argument
 * belongs to a main institution the user may not operate on.
 */
package pl.edu.sybeto.sedno.web.instquest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Service("instQuest2013ControllerSecurityAspect")
@Aspect
public class InstQuest2013ControllerSecurityAspect {

    @Autowired
    private InstQuest2013AuthorityChecker instQuest2013AuthorityChecker;

    @Around("execution(@pl.edu.sybeto.sedno.web.security.Guard * pl.edu.sybeto.sedno.web.instquest.InstQuest2013Controller.*(..))")
    public Object checkGranted(ProceedingJoinPoint joinPoint) throws Throwable {

        if (!WebappHelper.isSednoAuthentication()) {
                return "unauthenticatedAccessSessionExpiredMin";
        }

        // A null argument fails instanceof and is not checked; showWorkDetails then shows the
        // deleted view.
        Object[] args = joinPoint.getArgs();

        // Check if user is allowed to operate on this work.
        for(Object arg : args) {
            if(arg instanceof InstQuestWork) {
                InstQuestWork instQuestWork = (InstQuestWork) arg;

                if(!instQuest2013AuthorityChecker.isInstQuest2013WorkOperationGranted(instQuestWork.getMainInstitution())) {
                    return "accessDeniedMin";
                }
            }
        }

        // Runs the handler only after every check has passed.
        return joinPoint.proceed();
    }
}
