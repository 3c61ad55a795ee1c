/*
 * Validates the notification settings form: each of the five interval fields must be non-blank,
 * and for every notification type whose send flag is on, its interval must lie between 1 and 30
 * inclusive. The blank checks run regardless of the flags, while a disabled notification's
 * interval may hold any value. Each failed range check adds field.wrongValue on its own field, so
 * several errors can be reported in one pass.
 */
package pl.edu.sybeto.sedno.web.validation;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

import pl.edu.sybeto.sedno.services.user.UserNotificationsSettingsForm;

/**
 * Validator for {@link UserNotificationsSettingsForm}
 *
 * 
 */
public class UserNotificationsSettingsValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        return UserNotificationsSettingsForm.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "authorshipRequestInterval", "field.notEmpty");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "affiliationRequestInterval", "field.notEmpty");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "workChangeInfoInterval", "field.notEmpty");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "changeRejectionInterval", "field.notEmpty");
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "changeVoteRequestInterval", "field.notEmpty");

        // The cast relies on supports having been honoured; any other target type throws
        // ClassCastException here.
        UserNotificationsSettingsForm form = (UserNotificationsSettingsForm)object;
        // Both bounds are inclusive: with sending enabled, 1 and 30 pass while 0 or 31 are
        // rejected; with sending disabled, 31 raises no range error.
        if (form.isAuthorshipRequestSend() && (form.getAuthorshipRequestInterval() < 1 || form.getAuthorshipRequestInterval() > 30))
            errors.rejectValue("authorshipRequestInterval", "field.wrongValue");
        if (form.isAffiliationRequestSend() && (form.getAffiliationRequestInterval() < 1 || form.getAffiliationRequestInterval() > 30))
            errors.rejectValue("affiliationRequestInterval", "field.wrongValue");
        if (form.isWorkChangeInfoSend() && (form.getWorkChangeInfoInterval() < 1 || form.getWorkChangeInfoInterval() > 30))
            errors.rejectValue("workChangeInfoInterval", "field.wrongValue");
        if (form.isChangeRejectionSend() && (form.getChangeRejectionInterval() < 1 || form.getChangeRejectionInterval() > 30))
            errors.rejectValue("changeRejectionInterval", "field.wrongValue");
        if (form.isChangeVoteRequestSend() && (form.getChangeVoteRequestInterval() < 1 || form.getChangeVoteRequestInterval() > 30))
            errors.rejectValue("changeVoteRequestInterval", "field.wrongValue");
    }

}
