/*
 * Describes one global validation to run: the object, the class used to pick matching validation
 * methods, the base path to prefix onto message paths, and the name of the bean holding the
 * methods.
 */
package pl.edu.sybeto.common.validation;

/**
 * Respresents information for using global validation
 */
public class GlobalValidationInfo {

	private Object objectToValidate;

	private String basePath;

	private Class<?> objectToValidateClass; // used to choose correct methods (it is useful for list, map, when generic type can not be obtained)

	private String globalValidationsBeanName;

	public GlobalValidationInfo(Object objectToValidate, String basePath,
	        String globalValidationsBeanName) {
		// Uses the runtime class of the object, so a null objectToValidate throws
		// NullPointerException here. Use the four-argument constructor for null values or generic
		// containers.
		this(objectToValidate, objectToValidate.getClass(), basePath, globalValidationsBeanName);
	}

	public GlobalValidationInfo(Object objectToValidate, Class<?> objectToValidateClass, String basePath,
	        String globalValidationsBeanName) {
		this.objectToValidate = objectToValidate;
		this.basePath = basePath;
		this.globalValidationsBeanName = globalValidationsBeanName;
		this.objectToValidateClass = objectToValidateClass;
	}

	@Override
	public String toString() {
		// The class used to choose methods is not included in this text.
		return "GlobalValidationInfo(objectToValidate: "
				+ objectToValidate + ", basePath: " + basePath
				+ ", globalValidationsBeanName: " + globalValidationsBeanName
				+ ")";
	}

	public Object getObjectToValidate() {
		return objectToValidate;
	}

	public String getBasePath() {
		return basePath;
	}

	public String getGlobalValidationsBeanName() {
		return globalValidationsBeanName;
	}

	public Class<?> getObjectToValidateClass() {
		return objectToValidateClass;
	}
}
