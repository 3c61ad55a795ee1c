/*
 * Checks that a work issue of type OTHER has a description, and adds a localized error to the
 * shared result when it does not. The message text comes from the injected message source in the
 * context's locale.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.issue.Issue;
import pl.edu.sybeto.sedno.model.issue.WorkIssue;

@Service("workIssueValidations")
public class WorkIssueValidations extends AbstractGlobalValidations {

	@Autowired
	private MessageSource messageSource;
	
	
	@Groups({Default.class})
	public void validateIssueTypeOtherWithDescription(WorkIssue issue, Result result, ValidationContext ctx){
		
		// Every other issue type returns without adding a message.
		if(!issue.getIssueType().equals(Issue.IssueType.OTHER)){
			return;
		}
		
		if(issue.getIssueType().equals(Issue.IssueType.OTHER)){
			// StringUtils.isEmpty is true for null and zero-length text, so a description of only
			// spaces still passes.
			if(StringUtils.isEmpty(issue.getDescription())){
				// Passes no arguments to fill into the message text.
				String messageText = messageSource.getMessage("validation.issue.noDescription", null, ctx.getLocale());
				// The "description" path ties the error to that field of the issue.
				result.addMessage(
						Message.create(Severity.ERROR)
							.addText(messageText)
							.addPath("description")
				);
			}
		}
	}

	
	
}
