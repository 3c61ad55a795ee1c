package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.model.Contribution;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.dict.ContributorRole;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.work.MatchType;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * Service for the Contribution GUI
 * 
 */
@Service("guiContributionService")
public class GuiContributionService {

    private WorkRepository workRepository;

    private GuiWorkService uiWorkService;

    private PersonRepository personRepository;

    private GeneralValidator generalValidator;
    
    /**
     * Caps how many empty contributions a single call may add.
     */
    private final int MAX_NEW_EMPTY_CONTRIBUTIONS_COUNT = 100;
    
    /**
     * Adds new empty contributions to the work of the {@link WorkFormModel},
     * as many as the number of new contribution records in the model's ext.
     * Each new contribution gets the AUTHOR role
     * 
     * @param workFormModel - the {@link WorkFormModel}
     */
    public void addEmptyContributions(WorkFormModel workFormModel) {
        int numberOfNewContributions = workFormModel.getExt().getNumberOfNewContributionRecords();
        addEmptyContributions(workFormModel.getWork(), numberOfNewContributions);
    }
    
    /**
     * Adds new empty contributions to given {@link Work}, at most MAX_NEW_EMPTY_CONTRIBUTIONS_COUNT.
     * Each new contribution gets the AUTHOR role
     * @param work - the work
     * @param numberOfNewContributions - number of new contributions to add
     */
    public void addEmptyContributions(Work work, int numberOfNewContributions) {
        // Clamped to the cap, e.g. 250 becomes 100. Zero or a negative count adds nothing.
        numberOfNewContributions = numberOfNewContributions > MAX_NEW_EMPTY_CONTRIBUTIONS_COUNT ? MAX_NEW_EMPTY_CONTRIBUTIONS_COUNT : numberOfNewContributions;
        for (int i = 0; i < numberOfNewContributions; i++) {
            Contribution contribution = new Contribution();
            contribution.setRole(ContributorRole.AUTHOR);
            work.addContributor(contribution);
        }       
    }
    
    /**
     * Removes empty contributions from a {@link Work}
     * @param work
     */
    public void removeEmptyContributions(Work work) {
        CollectionUtil.removeEmpty(work.getContributions());
        // Runs after removal, so the ordering covers only the contributions that remain.
        work.reorderContributions();
    }
    
    /**
     * Validates that no contribution of the {@link Work} is assigned (by its GUI codes)
     * to an empty work institution. Checked only if the work has any work institutions
     * 
     * @param work - {@link Work} with contributions
     * 
     * @return either empty {@link Result} or {@link Result} with errors
     */
    public Result validateContributionsNotAssignedToEmptyWorkInstitution(Work work) {
        Result result = new Result();
        
        // Without any work institutions there is nothing to be wrongly assigned to, so no check is
        // made.
        if (!work.getWorkInstitutions().isEmpty()) {
            for (Contribution contribution : work.getContributions()) {
                for (Integer workInstitutionGuiCode : contribution.getExt().getWorkInstitutionGuiCodes()) {
                     // GUI codes that resolve to no institution are ignored. Only an existing but
                     // empty institution is an error.
                     if (work.getExt().getWorkInstitution(workInstitutionGuiCode) != null && 
                             work.getExt().getWorkInstitution(workInstitutionGuiCode).isEmpty()) {
                         result.addMessage(Message.create(Severity.ERROR).addPath("contributions["+contribution.getContribOrder()+"]").addCode("validation.contribution.assignedToEmptyWorkInstitution"));
                         // At most one error per contribution, with a path such as
                         // "contributions[2]".
                         break;
                     }
                }
            }
        }
        return result;
    }

    /**
     * Assigns a person to given contribution in a work and saves the work if its contributions are valid
     * 
     * @param workId - the {@link Work#idWork}
     * @param contributionId - the {@link Contribution#idContribution}
     * @param personId - the {@link Person#idPerson}
     */
    public Result assignPersonToContribution(int workId, int contributionId, int personId) {
        // Permission is checked before anything is loaded or changed.
        uiWorkService.checkEditPermission(workId);
        Result result = new Result();
        Person person = personRepository.getInitializedPerson(personId);
        Work work = workRepository.getInitializedWork(workId);
        
        for (Contribution contribution : work.getContributions()) {
            // If no contribution has this id, nothing is assigned, but the work is still validated
            // and saved.
            if (contribution.getIdContribution() == contributionId) {
                assignPerson(contribution, person, false);
            }
        }
        result.merge(validateContributions(work));
        // The work is saved only when the contributions validate. On error nothing is persisted
        // and the result carries the messages.
        if (result.isError()) {
            return result;
        } else {
            uiWorkService.addOrModifyWork(work, false);
        }
        return result;
    }
    
    /**
     * Unassigns person from given contribution in a work and saves the work if its contributions are valid
     * 
     * @param workId - the {@link Work#getIdWork()}
     * @param contributionId - the {@link Contribution#getIdContribution()}
     */
    public Result unassignPersonFromContribution(int workId, int contributionId) {
        // Permission is checked before anything is loaded or changed.
        uiWorkService.checkEditPermission(workId);
        Result result = new Result();
        Work work = workRepository.getInitializedWork(workId);
        
        for (Contribution contribution : work.getContributions()) {
            if (contribution.getIdContribution() == contributionId) {
                unassignPerson(contribution);
            }
        }
        result.merge(validateContributions(work));
        if (result.isError()) {
            return result;
        } else {
            uiWorkService.addOrModifyWork(work, false);
        }
        
        return result;
    }
    
    /**
     * Unassigns person from contribution
     * 
     * @param contribution - the {@link Contribution}
     */
    public void unassignPerson(Contribution contribution) {
        contribution.unassignPerson();
    }
    
    /**
     * Assigns the person to the contribution; the contribution is confirmed if the person is the current user.
     * If updateContributorNames is true then the contributor names are filled with person name properties.
     * If it is false then those fields will retain their original values.
     * @param contribution
     * @param person
     * @param updateContributorNames
     */
    public void assignPerson(Contribution contribution, Person person, boolean updateContributorNames) {
        if (contribution == null) throw new NullPointerException("contribution may not be null");
        if (person == null) throw new NullPointerException("person may not be null");
        // The assignment is recorded with match type USER.
        contribution.assignPerson(person, MatchType.USER);
        Person currentUserPerson = WebappHelper.getCurrentSednoUserPerson();
        // It is confirmed only when the person is the current user's own person. Without a current
        // user it stays unconfirmed.
        if (currentUserPerson != null && currentUserPerson.equals(person)) {
            contribution.confirm();
        }
        
        // When false, the contributor names typed on the work are kept as they are.
        if (updateContributorNames) {
            contribution.setContributorFirstName(person.getFirstName());
            contribution.setContributorLastName(person.getLastName());
        }
    }

    private Result validateContributions(Work work) {
        // Only the Contributions validation group is checked, with messages in the current request
        // locale.
        ValidationContext validationCtx = new ValidationContext(LocaleContextHolder.getLocale(), new Class<?>[] {
                Work.ValidationGroup.Contributions.class });
        return generalValidator.validate(work, validationCtx);
    }

    // ~ --- Spring setters ----
    @Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }

    @Autowired
    public void setUiWorkService(GuiWorkService uiWorkService) {
        this.uiWorkService = uiWorkService;
    }

    @Autowired
    public void setPersonRepository(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }

    @Autowired
    public void setGeneralValidator(GeneralValidator generalValidator) {
        this.generalValidator = generalValidator;
    }

}
