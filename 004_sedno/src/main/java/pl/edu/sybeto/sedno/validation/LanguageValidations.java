/*
 * Validates a language dictionary entry: its code must be one or two lower-case characters without
 * digits, and both labelPl and labelEn must be filled. Errors are added by message code alone,
 * without a field path.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.dict.Language;

@Service("languageValidations")
public class LanguageValidations extends AbstractGlobalValidations {

    @Groups(value = { Default.class })
    public void validateLanguageCode(Language language, Result result, ValidationContext ctx) {
        String languageCode = language.getItem();
        if (languageCode == null || languageCode.length() == 0) {
            result.addMessageError("validation.language.emptyCode");
        } else {
            if ((languageCode.length() < 1) || (languageCode.length() > 2)) {
                result.addMessageError("validation.language.wrongCodeLength");
            }
            // Both errors can apply to one code, e.g. "ABC" gets the wrong-length and the
            // lower-case error; characters with no case, such as '-', are not rejected here.
            if (languageCode.matches(".*\\d.*") || !languageCode.equals(languageCode.toLowerCase())) {
                result.addMessageError("validation.language.onlyLowerCaseLetters");
            }
        }
    }

    @Groups(value = { Default.class })
    public void validateLabels(Language language, Result result, ValidationContext ctx) {
        // isEmpty only rejects "", so labels made of spaces pass.
        if ((language.getLabelPl() == null) || language.getLabelPl().isEmpty() || (language.getLabelEn() == null) || language.getLabelEn().isEmpty()) {
            result.addMessageError("validation.language.emptyLabels");
        }
    }

}
