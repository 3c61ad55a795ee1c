/*
 * Applies a user's yes/no authorship answers for contributions. The form is validated first, and
 * an error result is returned as it is. Otherwise, contributions answered true are confirmed and
 * those answered false are denied for the current user's person. An informational message is then
 * appended to the same result.
 */
package pl.edu.sybeto.sedno.web.dashboard;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.ContributionService;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Service("contributionConfirmationService")
class ContributionConfirmationService {

	@Autowired
	private ContributionsFormModelValidator contributionsFormModelValidator;
	
	@Autowired
	private ContributionService contributionService;
	
	public Result confirmAuthorship(ContributionsFormModel contributionsFormModel, Locale locale) {
		Result result = contributionsFormModelValidator.validate(contributionsFormModel, locale);
		if(result.isError()) {
			return result;
		}
		
		Person person = WebappHelper.getCurrentSednoUser().getOpiPerson();
		// Contributions left unanswered (null) are in neither list, so they are passed to neither
		// call.
		contributionService.confirmAuthorship(contributionsFormModel.getContributionsWithAnswer(true), person.getIdPerson(), WebappHelper.getCurrentSednoUser());
		contributionService.denyAuthorship(contributionsFormModel.getContributionsWithAnswer(false), person.getIdPerson(), WebappHelper.getCurrentSednoUser());
		
        result.addMessage(Message.create(Severity.INFO).addCode("contributionConfirmationService.confirmAuthorship.confirmed"));
        
        return result;
	}
	
}
