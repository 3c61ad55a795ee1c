/*
 * Checks that a contribution confirmation form has at least one yes or no answer.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;

@Service("contributionsFormModelValidator")
class ContributionsFormModelValidator {

	@Autowired
	private MessageSource messageSource;
	
	public Result validate(ContributionsFormModel contributionsFormModel, Locale locale) {
		Result result = new Result();
		
		// Fails when the number of unanswered entries equals the total, that is, nothing was
		// answered. An empty map also fails, since 0 equals 0. The localized yes and no labels are
		// passed as replacements, so the error text can name both choices.
		if(contributionsFormModel.getContributionsWithAnswer(null).size() == contributionsFormModel.getContributionAnswers().size()) {
			String noAnswer = messageSource.getMessage("authorship.confirm.no", null, locale); 
			String yesAnswer = messageSource.getMessage("authorship.confirm.yes", null, locale);
			Message message = Message
					.create(Severity.ERROR)
					.addPath("contributionsFormModel")
					.addCode("contributionsFormModel.validation.noYesOrNoAuthorshipAnswerSelected")
					.addReplacements(new String[]{ yesAnswer, noAnswer });
			result.addMessage(message);
		}
		
		return result;
	}
	
}
