package pl.edu.sybeto.crmanager.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a value class persisted as one string column by a Hibernate UserType: change requests keep
 * its values as the text that user type writes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CrmStringPersistedUserType {
	/** class name of the org.hibernate.usertype.UserType */
	String type();
}
