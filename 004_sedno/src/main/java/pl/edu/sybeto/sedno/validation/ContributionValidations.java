/*
 * Checks a contribution's affiliations, adding error messages built in the caller's locale to the
 * shared Result. One check applies only to contributions not linked to a person and flags employee
 * affiliations under an accepted 2013 institution entry. The other compares every pair of
 * affiliations and reports, in a single message, all institutions that sit in one hierarchy.
 */
package pl.edu.sybeto.sedno.validation;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Service("contributionValidations")
public class ContributionValidations extends AbstractGlobalValidations {


    @Groups(value = { Work.ValidationGroup.InstQuest2013.class, Work.ValidationGroup.Contributions.class, Default.class })
    public void validateEmployeeAssignedToPerson(Contribution contribution, Result result, ValidationContext ctx) {
        // we check this only for contributions not assigned to a person
        if (contribution.isAssignedToPerson()) return;

        // Contribution must not be affiliated to employee in accepted entry
        for (Affiliation affiliation : contribution.getAffiliationsUnmodifiable()) {
            // The lookup may match the affiliation's own institution or an ancestor of it, so a
            // sub-unit falls under its parent's accepted entry.
            WorkInstQuest workInstQuest =  contribution.getWork().getExt().getWorkInstQuestForInstOrAncestor(affiliation.getWorkInstitution());
            // Only an entry whose accepted flag is exactly TRUE counts; a missing entry, a null
            // flag or FALSE skips the affiliation.
            if (workInstQuest == null || workInstQuest.getInstitutionQuest2013Accepted() == null || !workInstQuest.getInstitutionQuest2013Accepted()) continue;

            if (affiliation.isEmployee()) {
                // One message is added per matching affiliation, so two employee affiliations
                // under accepted entries give two identical errors.
                result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "", "validation.contribution.employeeNotBoundToPerson"));
            }
        }
    }

    @Groups(value = { Work.ValidationGroup.Affiliations.class, Default.class })
    public void validateAffiliatedToUniqueInstHierarchy(Contribution contribution, Result result, ValidationContext ctx) {
        Set<WorkInstitution> sameHierarchyWorkInstitutions = Sets.newHashSet();
        // Both loops walk the same list, so each pair is tested in both orders and the one-way
        // isEqualOrDescendantOf check catches an ancestor whether it is listed first or second.
        for (Affiliation affiliation1 : contribution.getAffiliationsUnmodifiable()) {
            for (Affiliation affiliation2 : contribution.getAffiliationsUnmodifiable()) {
                if (affiliation1.equals(affiliation2)) continue;
                Institution inst1 = affiliation1.getWorkInstitution().getInstitution();
                Institution inst2 = affiliation2.getWorkInstitution().getInstitution();
                if (inst1 == null || inst2 == null)
                    continue;
                if (inst1.isEqualOrDescendantOf(inst2)) {
                    // Collecting into a set keeps each work institution once, even if it matches
                    // several partners.
                    sameHierarchyWorkInstitutions.add(affiliation1.getWorkInstitution());
                    sameHierarchyWorkInstitutions.add(affiliation2.getWorkInstitution());
                }
            }
        }
        if (!CollectionUtils.isEmpty(sameHierarchyWorkInstitutions)) {
            String sameHierarchyInst = "";
            // Builds "name [institution], name [institution]"; the order follows the hash set's
            // iteration, so it is not fixed.
            for (WorkInstitution workInstitution : sameHierarchyWorkInstitutions) {
                if (!StringUtils.isEmpty(sameHierarchyInst))
                    sameHierarchyInst += ", ";
                sameHierarchyInst += workInstitution.getNameInPublication() + " [" + workInstitution.getInstitution().getName() + "]";
            }
            result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "", "validation.contribution.nonUniqueInstHierarchy", contribution.getExt().getContributorFullName(), sameHierarchyInst));
        }

    }

}
