/*
 * Spring Validator for the password-change form: it first requires oldPass, newPass and confirm to
 * be non-blank, then, only if none of the three is null or empty, checks that confirm matches
 * newPass and that newPass reaches SednoUser.PASSWD_MIN_LEN characters.
 */
package pl.edu.sybeto.sedno.web.validation;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.dto.PasswordChangerForm;

/**
 * Validator dla formularza {@link PasswordChangerForm};
 * 
 * 
 */
public class PasswordChangerValidator implements Validator {
	
	@Override
	public boolean supports(Class<?> clazz) {
		return PasswordChangerForm.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(Object target, Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "oldPass", "field.notEmpty");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "newPass", "field.notEmpty");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "confirm", "field.notEmpty");
		
		
		PasswordChangerForm changer = (PasswordChangerForm) target;
		// StringUtils.isEmpty is true only for null or "", so a whitespace-only value passes this
		// guard and the match and length checks still run, next to the field.notEmpty error
		// already recorded for it.
		if(!(StringUtils.isEmpty(changer.getConfirm()) || StringUtils.isEmpty(changer.getNewPass()) || StringUtils.isEmpty(changer.getOldPass()) ))
		{
			if(!changer.getConfirm().equals(changer.getNewPass()))
				errors.rejectValue("confirm", "field.must_be_equal");
			if(changer.getNewPass().length() < SednoUser.PASSWD_MIN_LEN)
				errors.rejectValue("newPass", "password.is.too.short", new Object[]{SednoUser.PASSWD_MIN_LEN}, "");
			
		}
	}
}
