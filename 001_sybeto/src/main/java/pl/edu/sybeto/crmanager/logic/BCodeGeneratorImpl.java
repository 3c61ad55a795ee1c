/*
 * Sorts a getter into one of four MethodType kinds by its annotations and return type;
 * CrmSupport's diff and tree loading switch on the result.
 */
package pl.edu.sybeto.crmanager.logic;

import java.lang.reflect.Method;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import pl.edu.sybeto.crmanager.model.CrmTransparent;
import pl.edu.sybeto.sedno.common.model.DataObject;

public class BCodeGeneratorImpl implements BCodeGenerator {

	public static MethodType determineMethodType(Method getter) {
		// Checked first, so a @CrmTransparent association counts as transparent, never as
		// collection or reference.
		if (getter.isAnnotationPresent(CrmTransparent.class))
			return MethodType.transparent;
		if (getter.isAnnotationPresent(OneToMany.class) || getter.isAnnotationPresent(ManyToMany.class))
			return MethodType.collection;
		// The return type check also catches DataObject getters without an association annotation.
		if (getter.isAnnotationPresent(ManyToOne.class) || getter.isAnnotationPresent(OneToOne.class)
				|| DataObject.class.isAssignableFrom(getter.getReturnType()))
			return MethodType.reference;
		// Anything else, such as a String or number getter.
		return MethodType.simpleValue;
	}
}
