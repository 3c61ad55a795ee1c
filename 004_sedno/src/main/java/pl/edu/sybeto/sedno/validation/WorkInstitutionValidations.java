/*
 * Adds a warning to the result when a work institution has no affiliations, naming the institution
 * as printed in the publication; it runs in the affiliations group and the default group.
 */
package pl.edu.sybeto.sedno.validation;

import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;

@Service("workInstitutionValidations")
public class WorkInstitutionValidations extends AbstractGlobalValidations {

    
    
    @Groups({Work.ValidationGroup.Affiliations.class, Default.class})
    public void validateWorkInstitutionsHaveAffiliations(WorkInstitution workInstitution, Result result, ValidationContext ctx){
        
        if(CollectionUtils.isEmpty(workInstitution.getAffiliationsRO())){
            // A null or blank name becomes an empty string, so the message argument is never null.
            String institutionName = StringUtils.defaultIfBlank(workInstitution.getNameInPublication(), "");
            // The field path is empty, so the warning is not tied to any field.
            result.addMessage(messageBuilder.buildWarningMessage(ctx.getLocale(), "", "validation.workInstitution.noAffiliations", 
                    new String[]{institutionName}));
        }
    }
}
