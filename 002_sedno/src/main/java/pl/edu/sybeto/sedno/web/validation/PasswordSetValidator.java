/*
 * Same checks as the password-change validator but without an old password: newPass and confirm
 * must be non-blank, and once both are non-empty confirm must equal newPass and newPass must be at
 * least SednoUser.PASSWD_MIN_LEN characters long.
 */
package pl.edu.sybeto.sedno.web.validation;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.dto.PasswordSetForm;

/**
 * Validator for {@link PasswordSetForm};
 * 
 * 
 */
public class PasswordSetValidator implements Validator {
	
	@Override
	public boolean supports(Class<?> clazz) {
		return PasswordSetForm.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "newPass", "field.notEmpty");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "confirm", "field.notEmpty");
		PasswordSetForm changer = (PasswordSetForm) target;
		if(!(StringUtils.isEmpty(changer.getConfirm()) || StringUtils.isEmpty(changer.getNewPass())) )
		{
			if(!changer.getConfirm().equals(changer.getNewPass()))
				errors.rejectValue("confirm", "field.must_be_equal");
			// The minimum length goes in as the message argument so the text can show it; with a
			// limit of 8, a 7-character newPass that also differs from confirm gets two errors,
			// one per field.
			if(changer.getNewPass().length() < SednoUser.PASSWD_MIN_LEN)
				errors.rejectValue("newPass", "password.is.too.short", new Object[]{SednoUser.PASSWD_MIN_LEN}, "");
			
		}
		
		    
	}
}
