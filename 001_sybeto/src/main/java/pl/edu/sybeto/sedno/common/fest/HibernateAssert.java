/*
 * Adds FEST-style assertions on Hibernate DataObjects; assertThat wraps an object, and each check
 * returns this so checks can be chained.
 */
package pl.edu.sybeto.sedno.common.fest;

import org.fest.assertions.Assertions;
import org.fest.assertions.GenericAssert;
import org.hibernate.Hibernate;

import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Asserts on hibernate objects.
 */
public class HibernateAssert extends GenericAssert<HibernateAssert, DataObject> {

	public HibernateAssert(Class<HibernateAssert> selfType, DataObject actual) {
		super(selfType, actual);
	}

	public static HibernateAssert assertThat(DataObject actual) {
		return new HibernateAssert(HibernateAssert.class, actual);
	}

	/**
	 * Object is persistent and initialized.
	 */
	public HibernateAssert isInitialized() {
		Assertions.assertThat(actual).overridingErrorMessage("actual is null").isNotNull();
		// Persistence is judged by the id, so a zero or negative id fails.
		Assertions.assertThat(actual.getId()).overridingErrorMessage("actual.is = " + actual.getId()).isPositive();
		Assertions.assertThat(Hibernate.isInitialized(actual)).overridingErrorMessage("actual is uninitialized").isTrue();
		return this;
	}

	/**
	 * Object is uninitialized proxy to persistent object.
	 */
	public HibernateAssert isNotInitialized() {
		Assertions.assertThat(actual).overridingErrorMessage("actual is null").isNotNull();
		// Unlike isInitialized, the id is not checked, only that the proxy has not been loaded.
		Assertions.assertThat(Hibernate.isInitialized(actual)).isFalse();
		return this;
	}
}
