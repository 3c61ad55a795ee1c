package pl.edu.sybeto.common.validation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;
import javax.validation.groups.Default;

import pl.edu.sybeto.sedno.common.util.ReflectionUtil;

class ValidationHelper {


	//------------------------ LOGIC --------------------------
	
	
    /**
     * Returns validation {@link Groups} on the specified method, {@link Default} group if {@link Groups} is not on the method
     */
    static Class<?>[] getValidationGroups(Method method) {
    	// Without @Groups the method counts as belonging only to Default, so it validates when no
    	// group is requested.
    	if (method.isAnnotationPresent(Groups.class)) {
    		Groups groupsAnnot = method.getAnnotation(Groups.class);
    		return groupsAnnot.value();
    	}
    	return new Class<?>[] {Default.class};
        
    }
    
    
    /**
     * Returns true if any of the passed groups is on the passed method.
     * If the method does not have {@link Groups} on it return true only if the {@link Default} class is on groups   
     */
    static boolean isAnyGroupOnMethod(Method method, Class<?>[] groups) {
    	// An empty groups array never matches and gives false.
    	Class<?>[] methodGroups = getValidationGroups(method);
    	for (Class<?> group : groups) {
    		for (Class<?> methodGroup : methodGroups) {
    			if (group.equals(methodGroup)) {
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }
	
    
    
    /**
     * Finds the all objects annotated with GlobalValidations annotation in depth of objectToValidate and in its superclasses. 
     * @param objectToValidate - the input object from which the search is started
     * @param basePath - base path for inner methods. As an example: if the current object is a field in an object tree, this should be the field's path
     */
    static <T> List<GlobalValidationInfo> findGlobalValidations(Object objectToValidate, String basePath) {
    	// objectToValidate must not be null, because its class is read below even though the
    	// downward search accepts null.
    	List<GlobalValidationInfo> globalValidationInfoList = new ArrayList<GlobalValidationInfo>();
    	globalValidationInfoList.addAll(findGlobalValidationsDown(objectToValidate, basePath));
    	// The search upwards starts at the superclass because the downward search already covers
    	// the object's own class. Superclass entries come after all downward entries.
    	globalValidationInfoList.addAll(findGlobalValidationsUp(objectToValidate, objectToValidate.getClass().getSuperclass()));
    	return globalValidationInfoList;
    }

	
    

    /**
     * Finds the all objects annotated with GlobalValidations annotation on downward 
     * @param objectToValidate - the input object from which the search is started
     * @param basePath - base path for inner methods. As an example: if the current object is a field in an object tree, this should be the field's path
     */
    private static <T> List<GlobalValidationInfo> findGlobalValidationsDown(Object objectToValidate, String basePath) {

    	List<GlobalValidationInfo> globalValidationInfoList = new ArrayList<GlobalValidationInfo>();
    	
    	// A getter that returns null adds nothing. It does not end the search for its siblings.
    	if (objectToValidate == null) {
    		return globalValidationInfoList;
    	}
    	
    	String beanName = getGlobalValidationBeanName(objectToValidate.getClass());
		if (beanName!=null) {
			globalValidationInfoList.add(new GlobalValidationInfo(objectToValidate, basePath, beanName));
		}
    
    	
    	// Nothing records visited objects, so the graph reached through @Valid getters must not
    	// loop back on itself.
    	List<Method> methodsWithValidAnnotation = ReflectionUtil.getMethodsWithAnnotationPresent(objectToValidate.getClass(), Valid.class);
    	
    	for (Method method : methodsWithValidAnnotation) {
    		// Only no-argument methods named get* are followed. is* accessors and getters that
    		// take parameters are skipped even when annotated.
    		if (!method.getName().startsWith("get") || method.getParameterTypes().length > 0) {
    			continue;
    		}
    			
			try {
				Object nextObject = method.invoke(objectToValidate);
				
				if (nextObject instanceof Collection<?>) {
					
					int index = 0;
					for (Object element : ((Collection<?>)nextObject)) {
						
						// Each element's path gets a zero-based index, e.g. base "work" and getter
						// getAuthors give "work.authors[0]", "work.authors[1]". Elements of a
						// collection are searched, but the collection itself is not.
						List<GlobalValidationInfo> validationInfoList = findGlobalValidationsDown(element, createPath(basePath, ReflectionUtil.getterToField(method)+"["+index+++"]"));
						globalValidationInfoList.addAll(validationInfoList);
					}
					continue;
				} 
				
				
				List<GlobalValidationInfo> validationInfoList = findGlobalValidationsDown(nextObject, createPath(basePath, ReflectionUtil.getterToField(method)));
				globalValidationInfoList.addAll(validationInfoList);

			} catch (Exception e) {
				// Reflection failures and exceptions thrown by getters are rethrown unchecked,
				// which stops the whole search.
				throw new RuntimeException(e);
			}
			
			
    	}
    	
    	
    	return globalValidationInfoList;
    }


	/**
	 * Checks if the superclasses of the object's class have {@link GlobalValidations} annotations
	 */
	private static <T> List<GlobalValidationInfo> findGlobalValidationsUp(Object objectToValidate, Class<?> clazz) {
		
		List<GlobalValidationInfo> globalValidationInfoList = new ArrayList<GlobalValidationInfo>();
		if (clazz == null) {
			return globalValidationInfoList;
		}

		// The recursion runs before this class is added, so the topmost superclass ends up first
		// in the list. Entries found this way carry an empty path.
		globalValidationInfoList.addAll(findGlobalValidationsUp(objectToValidate, clazz.getSuperclass()));
		
		
		String globalValidationsBeanName = getGlobalValidationBeanName(clazz);
		if (globalValidationsBeanName != null) {
			GlobalValidationInfo globalValidationInfo = new GlobalValidationInfo(objectToValidate, clazz, "", globalValidationsBeanName);
			globalValidationInfoList.add(globalValidationInfo);
		}
		
		return globalValidationInfoList;
	}

    
    //	------------------------ PRIVATE --------------------------
    
    
    
    private static String createPath(String basePath, String innerPath) {
		// basePath must not be null. An empty base yields the bare inner name, not a leading dot.
		if (basePath.equals("")) {
			return innerPath;
		} else {
			return basePath+"."+innerPath;
		}
	}
	

	/**
	 * If the passed clazz has {@link GlobalValidations} annotation then the <code>beanName</code> is retrieved from the annotation and returned, otherwise null is returned
	 */
	static <T> String getGlobalValidationBeanName(Class<T> clazz) {
		if (clazz.isAnnotationPresent(GlobalValidations.class)) {
			GlobalValidations globalValidations = clazz.getAnnotation(GlobalValidations.class);  
			return globalValidations.beanName();
		}
		return null;
	}
	
    
}
