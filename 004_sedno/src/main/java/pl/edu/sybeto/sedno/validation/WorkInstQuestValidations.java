/*
 * Requires every accepted institution questionnaire entry to have at least one main affiliation,
 * adding a localized error with an empty path when it has none.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;

@Service("workInstQuestValidations")
public class WorkInstQuestValidations extends AbstractGlobalValidations {

    /**
     * We check if any main affiliation is present for each accepted institution entry.
     */
    @Groups(value = { Work.ValidationGroup.InstQuest2013.class, Default.class })
    public void validateHasMainAffiliation(WorkInstQuest workInstQuest, Result result, ValidationContext ctx) {
        // Entries that are not accepted are never checked, so such an entry may lack a main
        // affiliation without any message.
        if (workInstQuest.isAccepted() && !workInstQuest.hasAnyMainAffiliation()) {
            result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "", "validation.workInstQuest.noMainInstitution"));
        }
    }

}
