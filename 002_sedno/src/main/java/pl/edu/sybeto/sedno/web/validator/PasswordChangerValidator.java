/*
 * Checks a password change form for Spring validation. Each of the three fields must be non-blank.
 * Only when none of them is empty does it check that the confirmation matches the new password and
 * that the new password has at least six characters.
 */
package pl.edu.sybeto.sedno.web.validator;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.sedno.services.dto.PasswordChangerForm;

public class PasswordChangerValidator implements Validator {

    @Override
    public boolean supports(Class<?> type) {
        boolean b = PasswordChangerForm.class.isAssignableFrom(type);
        return b;
    }

    @Override
    public void validate(Object o, Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "oldPass", "field.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "newPass", "field.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "confirm", "field.required");
        
        PasswordChangerForm form = (PasswordChangerForm) o;
        // Whitespace-only values are not empty here, so they get field.required above and still go
        // on to the checks below.
        if(StringUtils.isEmpty(form.getConfirm()) || StringUtils.isEmpty(form.getNewPass()) || StringUtils.isEmpty(form.getOldPass())) {
            return;
        }

        if(!form.getConfirm().equals(form.getNewPass())) {
            errors.rejectValue("confirm", "field.must_be_equal");
        }
        
        if(form.getNewPass().length()<6) {
            // The 6 is passed as the message argument for the password.is.too.short code.
            errors.rejectValue("newPass", "password.is.too.short", new Object[]{6}, ""); 
        }

    }

}
