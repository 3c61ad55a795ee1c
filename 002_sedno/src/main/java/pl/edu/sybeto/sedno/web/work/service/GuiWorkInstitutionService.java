/*
 * Edits the affiliation entries (WorkInstitution) of a work in two ways. The form-model methods
 * change only the work held by a WorkFormModel and take GUI codes from that model's counter, and
 * they save nothing. The persisted-work methods first check edit permission and load the work by
 * id. They then change the entry with the matching id and validate only the Affiliations group.
 * Only when that validation has no error do they hand the work to GuiWorkService.addOrModifyWork.
 * Spring supplies the collaborators through the setters at the end of the class.
 */
package pl.edu.sybeto.sedno.web.work.service;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.validation.GeneralValidator;
import pl.edu.sybeto.common.validation.ValidationContext;
import pl.edu.sybeto.sedno.common.util.CollectionUtil;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * Service targeted to operate on {@link WorkInstitution} items in a given {@link Work}
 * 
 * 
 */
@Service("guiWorkInstitutionService")
public class GuiWorkInstitutionService {

    /**
     * Upper bound on blank entries added in one call; for example, a requested count of 250 yields
     * 100 entries, and 0 or a negative count yields none.
     */
    private final int MAX_NEW_EMPTY_AFFILIATIONS_COUNT = 100;

    private InstitutionRepository institutionRepository;
    
    private WorkRepository workRepository;
    
    private GuiWorkService uiWorkService;
    
    private GeneralValidator generalValidator;
    
    private CurrentUserService currentUserService;
    
    public void addEmptyWorkInstitutions(WorkFormModel workFormModel) {

        int numberOfNewWorkInstitutions = workFormModel.getExt().getNumberOfNewWorkInstitutionRecords();

        // The number cannot surpass the constant, as a security measure
        // This variable may be set from user browser session, thus it must be monitored
        numberOfNewWorkInstitutions = (numberOfNewWorkInstitutions > MAX_NEW_EMPTY_AFFILIATIONS_COUNT ? MAX_NEW_EMPTY_AFFILIATIONS_COUNT
                : numberOfNewWorkInstitutions);

        for (int i = 0; i < numberOfNewWorkInstitutions; i++) {
            // Each blank entry takes the value returned by incrementing the form model's last GUI
            // code, so repeated calls keep drawing from the same counter.
            WorkInstitution workInstitution = new WorkInstitution();
            workInstitution.getExt().setGuiCode(workFormModel.getExt().incLastWorkInstitutionGuiCode());
            workFormModel.getWork().addWorkInstitution(workInstitution);
        }
    }

    public void removeEmptyWorkInstitutions(Work work) {

        // Removal runs before reorder, so the reordering sees only the entries that were kept.
        CollectionUtil.removeEmpty(work.getWorkInstitutions());
        CollectionUtil.reorder(work.getWorkInstitutions());
    }

    
    
    /**
     * Looks up the institution by the given id and inserts a new entry that holds the caller's
     * name text. It goes through the work's ext insertWorkInstitution, not the addWorkInstitution
     * used for blank entries.
     */
    public void addWorkInstitution(WorkFormModel workFormModel, int institutionPbnId, String institutionName) {
    	Institution institution = null;
        institution = institutionRepository.getInitializedInstitution(institutionPbnId);
        WorkInstitution workInstitution = new WorkInstitution(institutionName, institution);
        workInstitution.getExt().setGuiCode(workFormModel.getExt().incLastWorkInstitutionGuiCode());
        workFormModel.getWork().getExt().insertWorkInstitution(workInstitution);
    }
    
    /**
     * Assigns institution
     * @param workFormModel
     * @param selectedIndex
     * @param institutionPbnId
     */
    public void updateWorkInstitution(WorkFormModel workFormModel, Integer selectedIndex, int institutionPbnId) {

        Institution institution = institutionRepository.getInitializedInstitution(institutionPbnId);
        
        // selectedIndex is unboxed and used as a list index, so a null value or an index outside
        // the list throws instead of selecting an entry.
        WorkInstitution workInstitution = workFormModel.getWork().getWorkInstitutions()
                .get(selectedIndex);
        workInstitution.assignInstitution(institution);      

        // The institution's name is copied only when the entry has no publication name yet, so a
        // name the user already typed is kept.
        if (StringUtils.isEmpty(workInstitution.getNameInPublication())) {
            workInstitution.setNameInPublication(institution.getName());
        }

    }

    /**
     * Assigns institution to WorkInstitution and immediately submit vote or vote change.
     * if currentUser become voter he has to be added as new voter
     */
    public Result assignInstitutionToWorkInstitution(int workId, int workInstitutionId, int institutionId) {
        // The permission check runs before anything is loaded or changed.
        uiWorkService.checkEditPermission(workId);        
        Result result = new Result();
        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        Work work = workRepository.getInitializedWork(workId);
        // Every entry with the given id is updated, and a missing id leaves the work unchanged but
        // still validated and saved. The entry is marked confirmed only when the current user is a
        // bibliography manager of the assigned institution.
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getIdWorkInstitution() == workInstitutionId) {                
                workInstitution.assignInstitution(institution);
                if (currentUserService.isCurrentUserBibliographyManager(institution)) {
                    workInstitution.setConfirmed(true);
                }                
            }
        }       
        // On a validation error the result is returned at once and addOrModifyWork is never
        // called, so the in-memory change is not passed on.
        result.merge(validateAffiliations(work));
        if (result.isError()) {
            return result;
        }
        //XXX work change initialization will be the best
        uiWorkService.addOrModifyWork(work, false);
        return result;
    }
    
    /**
     * Unassigns institution from WorkInstitution and immediately submit vote or vote change.
     * If currentUser become voter he has to be added as new voter
     */
    public Result unassignInstitutionFromWorkInstitution(int workId, int workInstitutionId) {
        uiWorkService.checkEditPermission(workId);
        Result result = new Result();
        Work work = workRepository.getInitializedWork(workId);
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            if (workInstitution.getIdWorkInstitution() == workInstitutionId) {
                // Matching works as in assignInstitutionToWorkInstitution; the confirmed flag is
                // left as it was.
                workInstitution.unassignInstitution();               
            }
        }
        // Same gate as the assign path: validation errors stop the save.
        result.merge(validateAffiliations(work));
        if (result.isError()) {
            return result;
        }
        uiWorkService.addOrModifyWork(work, false);
        return result;
    }
    
    private Result validateAffiliations(Work work) {
        // The context uses the current request locale from LocaleContextHolder and names only
        // Work.ValidationGroup.Affiliations, so no other constraint group of Work is checked here.
        ValidationContext validationCtx = new ValidationContext(LocaleContextHolder.getLocale(),
                new Class[] {Work.ValidationGroup.Affiliations.class });
        return generalValidator.validate(work, validationCtx);
    }

    /**
     * Setter injection: each of these setters stores one collaborator and is called by Spring when
     * the bean is built.
     */
    @Autowired
    public void setInstitutionRepository(InstitutionRepository institutionRepository) {
        this.institutionRepository = institutionRepository;
    }

    @Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }

    @Autowired
    public void setUiWorkService(GuiWorkService uiWorkService) {
        this.uiWorkService = uiWorkService;
    }
    
    @Autowired
    public void setGeneralValidator(GeneralValidator generalValidator) {
        this.generalValidator = generalValidator;
    }

    @Autowired
    public void setCurrentUserService(CurrentUserService currentUserService) {
        this.currentUserService = currentUserService;
    }
}
