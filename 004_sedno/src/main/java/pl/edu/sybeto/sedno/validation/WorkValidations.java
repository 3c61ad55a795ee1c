/*
 * Checks a work and records problems as error or warning messages in the shared Result instead of
 * throwing, with the locale taken from the ValidationContext. The checks cover repeated identifier
 * types, identifiers already stored for another work, repeated contributors per role by opi id and
 * by full name, works with no usable contribution, missing last names, and repeated institutions.
 * Each check is tagged with one Work validation group plus Default. Most messages carry an indexed
 * field path such as contributions[2], which points at the offending entry.
 */
package pl.edu.sybeto.sedno.validation;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.validation.groups.Default;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.AbstractGlobalValidations;
import pl.edu.sybeto.common.validation.Groups;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.dict.WorkIdentifierType;
import pl.edu.sybeto.sedno.model.opi.Institution;

@Service("workValidations")
public class WorkValidations extends AbstractGlobalValidations {

    
    /**
     * Supplies the localized display label of a contributor role for the duplicate-contributor
     * messages; Spring fills it through the setter at the end of the class.
     */
    private MessageSource messageSource;
    
    /**
     * Only the second and later occurrences of a type are reported. For types A, B, A the third
     * entry gives one error naming A, and a type seen three times gives two errors.
     */
    @Groups({Work.ValidationGroup.Basic.class,Default.class})
    public void validateIdentifierTypesUnique(Work work, Result result, ValidationContext ctx) {
        if (work.getIdentifiers().size()==0) {
            return;
        }
        Set<WorkIdentifierType> addedIdentifiers = new HashSet<WorkIdentifierType>();
        for (WorkIdentifier identifier : work.getIdentifiers()) {
            if (addedIdentifiers.contains(identifier.getType())) {
                result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "identifiers",
                        "validation.work.nonUniqueIdentifierTypes", 
                        new String[] {identifier.getType().name() }));
            } else {
                addedIdentifiers.add(identifier.getType());
            }
        }

    }

    /**
     * An indexed loop is used so the message can name the position, for example identifiers[1], of
     * the clashing entry.
     */
    @Groups({Work.ValidationGroup.Basic.class,Default.class})
    public void validateIdentifiersNotExisting(Work work, Result result, ValidationContext ctx) {
        if (work.getIdentifiers().size()==0) {
            return;
        }
        for (int i=0; i<work.getIdentifiers().size(); i++){
            WorkIdentifier identifier = work.getIdentifiers().get(i);
            // Each identifier costs one database lookup, made by the helper below.
            if (assignedToOtherWork(identifier)) {
                result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(),
                                                                   "identifiers["+i+"]",
                                                                   "validation.work.existingWorkIdentifier",
                                                                   new String[] { identifier.getType().name(), identifier.getValue() }));
                // Stops at the first clash, so at most one such error is added per call.
                return;
            }
        }

    }

    /**
     * A person linked by opi id may appear only once per role. The same person in two different
     * roles passes, because each role keeps its own set of ids. Contributions without a linked
     * person are skipped here; the full-name check handles them.
     */
    @Groups({Work.ValidationGroup.Contributions.class, Default.class})
    public void validateContributorsUnique(Work work, Result result, ValidationContext ctx){
        if(work.getContributions() == null || work.getContributions().size() == 0){
            return;
        }
        Map<ContributorRole, Set<String>> usedOpiIds = Maps.newHashMap();
        for(int i = 0; i<work.getContributions().size(); i++){
            Contribution contribution = work.getContributions().get(i);
            if(contribution.getPerson() != null){
                // The set for a role is created the first time that role is seen.
                if(usedOpiIds.get(contribution.getRole()) == null){
                    usedOpiIds.put(contribution.getRole(), new HashSet<String>());
                }
                if(usedOpiIds.get(contribution.getRole()).contains(contribution.getPerson().getOpiId())){
                    // The role label comes from a key built from the role's string form, so the
                    // message shows a readable name instead of the enum constant.
                    String roleName = messageSource.getMessage("pl.edu.sybeto.sedno.model.dict.ContributorRole." + contribution.getRole(), null, ctx.getLocale());
                    result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(),
                            "contributions["+i+"]", "validation.work.nonUniqueContributorForRole.opi",
                            new String[]{contribution.getPerson().getFirstName() + " " + contribution.getPerson().getLastName(), contribution.getPerson().getOpiId(), roleName}));
                }else{
                    usedOpiIds.get(contribution.getRole()).add(contribution.getPerson().getOpiId());
                }
            }
        }
    }
    
    /**
     * This check only warns. It covers free-text contributors, meaning entries that are not empty,
     * have no linked person and have a last name. It compares their full names within each role
     * after lowercasing, so two names that differ only in letter case count as the same
     * contributor.
     */
    @Groups({Work.ValidationGroup.Contributions.class, Default.class})
    public void validateContributorNamesUnique(Work work, Result result, ValidationContext ctx){
        if(work.getContributions() == null || work.getContributions().size() == 0){
            return;
        }
        Map<ContributorRole, Set<String>> usedFullNames = Maps.newHashMap();
        for(int i = 0; i<work.getContributions().size(); i++){
            Contribution contribution = work.getContributions().get(i);
            if(!contribution.isEmpty() && contribution.getPerson() == null && !StringUtils.isEmpty(contribution.getContributorLastName())){
                if(usedFullNames.get(contribution.getRole()) == null){
                    usedFullNames.put(contribution.getRole(), new HashSet<String>());
                }
                if(usedFullNames.get(contribution.getRole()).contains(contribution.getExt().getContributorFullName().toLowerCase())){
                    String roleName = messageSource.getMessage("pl.edu.sybeto.sedno.model.dict.ContributorRole." + contribution.getRole(), null, ctx.getLocale());
                    // Unlike the opi id check, the path here names the whole list, not the index
                    // of the repeated entry.
                    result.addMessage(messageBuilder.buildWarningMessage(ctx.getLocale(),
                            "contributions", "validation.work.nonUniqueContributorForRole.fullName",
                            new String[]{contribution.getExt().getContributorFullName(), roleName}));
                }else{
                    usedFullNames.get(contribution.getRole()).add(contribution.getExt().getContributorFullName().toLowerCase());
                }
            }
        }
    }
    
    @Groups({Work.ValidationGroup.Contributions.class, Default.class})
    public void validateContributorsNotEmpty(Work work, Result result, ValidationContext ctx) {

        // A null list and an empty list both fail here, and the early return keeps the loop from
        // running on null.
        if (CollectionUtils.isEmpty(work.getContributions())) {
            result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "contributions",
                    "work.contributions.notEmpty", new String[] {}));
            return;
        }
        
        int numberOfEmptyContributions = 0;
        for (Contribution contribution : work.getContributions()) {
            if (contribution.isEmpty()) {
                numberOfEmptyContributions++;
            }
        }
        
        // A list whose entries all report isEmpty counts as having no contributions; for example,
        // three empty entries give a count of 3, which equals the size of 3 and raises the same
        // error.
        if (numberOfEmptyContributions == work.getContributions().size()) {
            result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "contributions",
                    "work.contributions.notEmpty", new String[] {}));
        }
    }

    @Groups({Work.ValidationGroup.Contributions.class, Default.class})
    public void validateContributorLastNameNotEmpty(Work work, Result result, ValidationContext ctx) {
        // A null list is left to the not-empty check, so this method adds nothing for it.
        if (work.getContributions() == null) {
            return;
        }
        // The index starts at -1 and is raised before the continue, so it always matches the
        // entry's position even when empty entries are skipped.
        int i = -1;
        for (Contribution contribution : work.getContributions()) {
            i++;
            if(contribution.isEmpty()) continue;
            
            if (StringUtils.isEmpty(contribution.getContributorLastName())) {
                result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "contributions["+i+"]", "contribution.lastName.notNull", new String[] {}));
            }
        }
    }
    
    /**
     * Reports each repeat of the same linked institution after its first occurrence. Equality is
     * decided by Institution's equals and hashCode as used by the hash set.
     */
    @Groups({Work.ValidationGroup.Affiliations.class, Default.class})
    public void validateInstitutionsUnique(Work work, Result result, ValidationContext ctx){
        if(CollectionUtils.isEmpty(work.getWorkInstitutions())){
            return;
        }
        Set<Institution> addedInstitutions = Sets.newHashSet();
        int i = -1;
        for(WorkInstitution workInstitution:work.getWorkInstitutions()){
            i++;
            // Entries without a linked institution are neither compared nor recorded.
            if(workInstitution.getInstitution() == null){
                continue;
            }
            if(addedInstitutions.contains(workInstitution.getInstitution())){
                result.addMessage(messageBuilder.buildErrorMessage(ctx.getLocale(), "workInstitutions[" + i + "]", "validation.work.nonUniqueWorkInstitution", new String[]{workInstitution.getInstitution().getName()}));
            }else{
                addedInstitutions.add(workInstitution.getInstitution());
            }
        }
    }

    // true when a stored identifier with the same type and value belongs to a different work
    private boolean assignedToOtherWork(WorkIdentifier identifier){
        // The lookup uses only the type and the value, so the stored match may belong to any work,
        // including the one being validated.
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("type", identifier.getType());
        params.put("value", identifier.getValue());
        WorkIdentifier workIdentifier = dataObjectDAO.getOneByParameters(WorkIdentifier.class, params);
        // A stored identifier that belongs to this same work is not a clash, so a saved work can
        // be validated again; a lookup that finds nothing means the type and value pair is free.
        // The works are compared by id: the stored one is a proxy the wizard reads outside a session.
        return workIdentifier != null && workIdentifier.getWork().getIdWork() != identifier.getWork().getIdWork();
    }

    /**
     * Setter injection fills the message source when Spring creates the bean, before any check can
     * use it.
     */
    @Autowired
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
}
