/*
 * Around advice that matches @Guard methods on every class in this package whose name ends with
 * CandidateContributionsController. It reads the current user's person, throws
 * AccessDeniedException with an empty message when there is none, and otherwise runs the handler
 * and returns its result unchanged.
 */
package pl.edu.sybeto.sedno.web.work.contribution;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

/**
 * Ensures that only user with assigned {@link Person} can access {@link CandidateContributionsController}.
 */
@Aspect
@Service("candidateContributionsControllerSecurityAspect")
public class CandidateContributionsControllerSecurityAspect {
    
    @Around("execution(@pl.edu.sybeto.sedno.web.security.Guard * pl.edu.sybeto.sedno.web.work.contribution.*CandidateContributionsController.*(..))")
    public Object checkGranted(ProceedingJoinPoint joinPoint) throws Throwable {
        Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
        if (person == null) {
            throw new AccessDeniedException("");
        }
        
        return joinPoint.proceed();
    }


}
