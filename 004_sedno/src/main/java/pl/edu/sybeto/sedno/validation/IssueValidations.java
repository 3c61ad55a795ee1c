/*
 * Rejects an issue of type OTHER, ABUSE or OBJECTION that has no description, adding one ERROR on
 * the description path whose text is resolved through the injected MessageSource in the context
 * locale.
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

@Service("issueValidations")
public class IssueValidations extends AbstractGlobalValidations {
    @Autowired
    private MessageSource messageSource;

    /**
     * Check if description of the issue is required
     */
    @Groups(value = { Default.class })
    public void validateIssueTypeWithDescription(Issue issue, Result result, ValidationContext ctx) {
        // getIssueType() must not be null or equals throws; StringUtils.isEmpty treats only null
        // and "" as empty, so a description of spaces passes.
        if ((issue.getIssueType().equals(Issue.IssueType.OTHER) || issue.getIssueType().equals(Issue.IssueType.ABUSE) || issue.getIssueType().equals(Issue.IssueType.OBJECTION)) && StringUtils.isEmpty(issue.getDescription())) {
            // The message is looked up with no placeholder values.
            String messageText = messageSource.getMessage("validation.issue.noDescription", null, ctx.getLocale());
            result.addMessage(Message.create(Severity.ERROR).addText(messageText)
                    .addPath("description"));
            return;
        }

    }

}
