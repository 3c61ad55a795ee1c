/*
 * Holds what a user submits to register and checks it, adding one ERROR message per broken rule to
 * a Result, each with a message code and a field path. isValid runs validate against a new CResult
 * and answers whether an error was collected. The password and confirmation rules apply only while
 * no federative identity is set.
 */
package pl.edu.sybeto.sedno.services.dto;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ObjectUtils;

import pl.edu.sybeto.common.message.model.CResult;
import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.constraint.EmailValidator;
import pl.edu.sybeto.sedno.model.users.FederativeIdentity;
import pl.edu.sybeto.sedno.model.users.SednoUser;

public class RegisterUserForm implements Serializable {

	private static final long serialVersionUID = 1L;

	public String login;

	public String firstName;

	public String lastName;
	
	public String registrationPassword;
	
	public String passwordConfirm;

	/**
	 * When set, validate skips both password checks, so the two password fields may stay null.
	 */
	private FederativeIdentity federativeIdentity;
	
	
	public boolean isValid() {
		CResult cResult = new CResult();
		// The form is valid only when CResult reports no error among the messages validate added.
		validate(cResult);
		
		return !cResult.isError();
	}
	
	public void validate(Result result) {
		// With a null argument, messages go into a local Result that the caller never sees, so the
		// checks run but their outcome is lost.
		if (result == null) {
			result = new Result();
		}
		// Null or "" fails this check, but whitespace-only text such as " " passes; the same holds
		// for the two checks below.
		if (StringUtils.isEmpty(firstName)) {
			result.addMessage(Message.create(Severity.ERROR).addCode("user_form.empty_field").addPath("firstName"));
		}
		
		if (lastName == null || lastName.isEmpty()) {
			result.addMessage(Message.create(Severity.ERROR).addCode("user_form.empty_field").addPath("lastName"));
		}
		
		if (login == null || login.isEmpty()) {
			result.addMessage(Message.create(Severity.ERROR).addCode("user_form.empty_field").addPath("login"));
		} else {
			// The email pattern is tested only on a non-empty login, so each login gets at most
			// one message.
			if (!EmailValidator.isValid(login)) {
				result.addMessage(Message.create(Severity.ERROR).addCode("user_form.bad.email.pattern").addPath("login"));
			}
		}

		// password is only required when not registering through a federative identity
		if (federativeIdentity == null) {
			// A null password counts as too short, and the message path is "password", not the
			// field name.
			if (registrationPassword == null || registrationPassword.length() < SednoUser.PASSWD_MIN_LEN) {
				result.addMessage(Message.create(Severity.ERROR).addCode("user_form.passwd.too.short").addPath("password").addReplacements(new String[]{"6"}));
			}
			
			// Two nulls count as equal here, yet a null password has already failed the length
			// check above.
			if (!ObjectUtils.nullSafeEquals(registrationPassword, passwordConfirm)) {
				result.addMessage(Message.create(Severity.ERROR).addCode("user_form.password.not.confirmed").addPath("passwordConfirm"));
			} 
		}
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getRegistrationPassword() {
		return registrationPassword;
	}

	public void setRegistrationPassword(String registrationPassword) {
		this.registrationPassword = registrationPassword;
	}

	public String getPasswordConfirm() {
		return passwordConfirm;
	}

	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = passwordConfirm;
	}
	
	public FederativeIdentity getFederativeIdentity() {
		return federativeIdentity;
	}

	public void setFederativeIdentity(FederativeIdentity federativeIdentity) {
		this.federativeIdentity = federativeIdentity;
	}

}
