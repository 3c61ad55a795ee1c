/*
 * Carries the locale and user of the current operation and lazily supplies a ChangeContext and a
 * ValidationContext built from them. The change context field is transient, so it is rebuilt on
 * first access after deserialization. Its author is the current user's numeric id, read from the
 * outer object each time it is asked for.
 */
package pl.edu.sybeto.sedno.dto;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.Locale;

import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class ExecutionContext implements Serializable {
	private Locale locale;
	private SednoUser sednoUser;
	private transient ChangeContext changeContext;

	public ExecutionContext(Locale locale, SednoUser userInSession) {
		this.locale = locale;
		this.sednoUser = userInSession;
	}

	class ExecutionChangeContext implements ChangeContext {

		@Override
		public String getAuthor() {
			// Reads sednoUser at call time, so a later setSednoUser changes the reported author of
			// an already cached context.
			return Integer.toString(sednoUser.getIdSednoUser());
		}

		@Override
		public Optional<String> get(String name) {
			return Optional.absent();
		}

	}

	protected ChangeContext newChangeContext() {
		return new ExecutionChangeContext();
	}

	public Locale getLocale() {
		// Falls back to pl_PL when no locale was set; the fallback is returned fresh and not
		// stored in the field.
		if (locale == null) 
            return new Locale("pl", "PL");
		return locale;
	}

	public SednoUser getSednoUser() {
		return sednoUser;
	}

	public final ChangeContext getChangeContext() {
		ChangeContext cc = changeContext;
		// newChangeContext is the override point for subclasses; its result is cached here until
		// the object is serialized and read back.
		if (cc == null) {
			cc = newChangeContext();
			this.changeContext = cc;
		}
		return cc;
	}

	public ValidationContext createValidationContext() {
		return new ValidationContext(getLocale());
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setSednoUser(SednoUser sednoUser) {
		this.sednoUser = sednoUser;
	}
}
