/*
 * Finds global validation targets in the object through ValidationHelper. For each target it
 * fetches the named bean from the Spring context and reflectively calls its validate methods whose
 * parameters match (object class, Result, ValidationContext) and whose groups match the context.
 * Each method's messages get the target's base path as a prefix before all results are merged.
 */
package pl.edu.sybeto.common.validation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

@Service("globalValidationProcessor")
public class GlobalValidationProcessorImpl implements GlobalValidationProcessor {
    
    Logger log = LoggerFactory.getLogger(GlobalValidationProcessorImpl.class);
    
    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public <T> Result process(T object, ValidationContext ctx) {
        
        Result result = new Result();
        
        // The root path is empty, so messages about the top-level object keep their own paths. A
        // null list gives an empty result.
        List<GlobalValidationInfo> globalValidationInfoList = ValidationHelper.findGlobalValidations(object, "");
        if (globalValidationInfoList == null) {
            return result;
        }
        
        for (GlobalValidationInfo globalValidationInfo : globalValidationInfoList) {
            result.merge(executeGlobalValidationMethods(globalValidationInfo, ctx));
        }
        
        return result;
    }
    
    /**
     * Removes methods that belong to none of the passed groups
     */
    private void removeNotInGroupsMethods(List<Method> methods, Class<?>[] groups) {
        // Iterates over a copy so that removing from the original list does not raise
        // ConcurrentModificationException.
        for (Method method: new ArrayList<Method>(methods)) {
            if (!ValidationHelper.isAnyGroupOnMethod(method, groups)) {
                methods.remove(method);
            }
        }
    }
    
   
    
    /**
     * Executes methods declared as global validations
     */
    private Result executeGlobalValidationMethods(GlobalValidationInfo globalValidationInfo, ValidationContext ctx) {
        
        Result result = new Result();
        
        // get global validation bean
        final Object globalValidations = applicationContext.getBean(globalValidationInfo.getGlobalValidationsBeanName());
        // Methods are searched on the class returned by unproxySpringAspect, while invocation
        // below still goes to the bean instance taken from the context.
        Class<?> globalValidationsBeanClass = ReflectionUtil.unproxySpringAspect(globalValidations.getClass());
        
        // find global validation methods
        // method name MUST starts with validate
        // Method MUST have 3 parameters: (objectToValidate, Result, ValidationContext)

        List<Method> validationMethods = 
            ReflectionUtil.getMethods(globalValidationsBeanClass, "validate.*", null, globalValidationInfo.getObjectToValidateClass(), Result.class, ValidationContext.class);
        
        // removes methods that are not from correct groups
        removeNotInGroupsMethods(validationMethods, ctx.getGroups());
        
        
        
        for (Method method: validationMethods) {
            
            try {
                // Each method fills its own Result, so the base path is added exactly once to that
                // method's messages before they join the total.
                Result innerResult = new Result();
                method.invoke(globalValidations, globalValidationInfo.getObjectToValidate(), innerResult, ctx);
                addBasePath(innerResult, globalValidationInfo.getBasePath());
                result.merge(innerResult);
            } catch (Exception e) {
                throw new RuntimeException("Problem while trying to execute method " + method.getDeclaringClass().getName() + "." + method.getName(), e);
            }
        }
        
        return result;
    }
    
    /**
     * Adds base path to each messages path
     */
    private void addBasePath(Result result, String basePath) {
        // An empty base path leaves paths unchanged, and an empty message path becomes the base
        // path. Otherwise the two are joined with a dot, for example base "order" and path "price"
        // give "order.price".
        if (result.getMessagesCount() == 0) {
            return;
        }
        for (Message message: result.getMessages()) {
            if (basePath.equals("")) {
                return;
            }
            if (!basePath.equals("") && message.getPath().equals("")) {
                message.setPath(basePath);
                continue;
            }
            message.setPath(basePath + "." + message.getPath());
        }
    }
}
