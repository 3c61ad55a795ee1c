package pl.edu.sybeto.sedno.web.work.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.message.model.Message;
import pl.edu.sybeto.common.message.model.Result;
import pl.edu.sybeto.common.message.model.Severity;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.PublicationAttribute;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkIdentifier;
import pl.edu.sybeto.sedno.model.WorkInstQuest;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.dict.WorkType;
import pl.edu.sybeto.sedno.model.fulltext.Fulltext;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.WorkOperationResult;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.services.contribution.CandidateContributionService;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;
import pl.edu.sybeto.sedno.web.work.model.WorkFormModel;

/**
 * GUI Service for Work entities
 */
@Service("guiWorkService")
public class GuiWorkService {

    private WorkService workService;

    private WorkRepository workRepository;
    
    private WorkAccessDecisionVoter workAccessDecisionVoter; 
    
    private CandidateContributionService candidateContributionService;

    private CurrentUserService currentUserService;
    
    private NonConfirmedContributionService nonConfirmedContributionService;
    
    private NonConfirmedWorkInstitutionService nonConfirmedWorkInstitutionService;

    
    
    /**
     * Persists a new work or updates an existing one. 
     * 
     * <p>If autoConfirm is set, the current user's contribution and work institutions are confirmed first.</p>
     */
    public WorkOperationResult addOrModifyWork(Work work, boolean autoConfirm) {
    	// Confirmation runs before the save so the confirmed flags are stored in the same save,
    	// not in a later one.
    	if (autoConfirm) {
    		//confirm current user's contribution and work institutions
    		nonConfirmedContributionService.confirmCurrentUserContribution(work);
    		nonConfirmedWorkInstitutionService.confirmCurrentUserWorkInstitutions(work);
    	}
        SednoUser currentSednoUser = currentUserService.getCurrentSednoUser();
        // The force-acceptance flag is decided by the voter for this particular work, and the save
        // is always recorded against the current user.
        return workService.addOrModifyWork(work, currentSednoUser, workAccessDecisionVoter.isSaveWithForceAcceptanceGranted(work));
    }
    
    /**
     * Persists a new work or updates an existing one. 
     * 
     * <p>This method ensures that user confirms her contribution on save</p>
     */
    public WorkOperationResult addOrModifyWork(WorkFormModel workFormModel, Integer convertedWorkId) {
        // When a converted work exists, the edit right is checked before anything is confirmed or
        // saved. A denial throws AccessDeniedException and leaves both works untouched.
        if (convertedWorkId != null) {
            checkEditPermission(convertedWorkId);
        }
        SednoUser currentSednoUser = currentUserService.getCurrentSednoUser();
        Work work = workFormModel.getWork();

        // Ensure user confirms her contribution
        nonConfirmedContributionService.confirmCurrentUserContribution(work);
        
        // Ensure user confirms her workInstitutions
        nonConfirmedWorkInstitutionService.confirmCurrentUserWorkInstitutions(work);
        
        
        // Change the Work entity 
        WorkOperationResult opResult = null;
        WorkFormModel.ConfirmedCandidateContribution confirmedCandidateContribution = workFormModel.getConfirmedCandidateContribution();
        // Order of precedence: a citation import entry wins over a confirmed candidate
        // contribution. If neither is present, the work goes through the plain save.
        if (workFormModel.getCitationImportEntryId() != null) {                    
            opResult = workService.addWork(work, currentSednoUser, workFormModel.getCitationImportEntryId());
        }
        else if (confirmedCandidateContribution != null) {
            opResult = candidateContributionService.saveWorkAndExcludeContribution(work, currentSednoUser,
                    confirmedCandidateContribution.getPersonId(), confirmedCandidateContribution.getCoansysDocId());
        }
        else {
            // autoConfirm is false because both confirmations have already run above.
            opResult = addOrModifyWork(work, false);
        }
        
        // Delete the work from which data for this work was retrieved 
        // e.g. the work that was converted into this work.
        if (convertedWorkId != null) {
            // The source work is deleted only after the new work has been saved, so a failing save
            // keeps the source. A null duplicate id makes this a plain delete, not a merge.
            workService.delete(convertedWorkId, null, currentSednoUser);
        }
        
        return opResult;
        
    }

    public Result delete(int workId, Integer duplicateWorkId) { 
        Work work = workRepository.getInitializedWork(workId);
        // Without a duplicate this is a deletion and needs the delete right. With a duplicate it
        // is a merge and needs the merge right. The right is checked before the duplicate is
        // validated.
        if ( duplicateWorkId == null ? !workAccessDecisionVoter.isDeleteWorkGranted(work) : !workAccessDecisionVoter.isMergeWorkGranted(work)) {
            throw new AccessDeniedException("no permission for work deletion");
        }       
        // An invalid duplicate is reported as an error Result rather than thrown, and the work is
        // then not deleted.
        Result result = validateDuplicate(duplicateWorkId);
        if (result.isError()) {
            return result;
        }
        workService.delete(workId, duplicateWorkId, currentUserService.getCurrentSednoUser());
        return result;
    }
    
    /**
     * Returns title if exists book with id=bookId or returns null
     * @param bookId book id
     * @return title of book
     */
    public String searchBookTitle(int bookId) {
        try {
            Work work = workRepository.getUninitializedWork(bookId);
            // Null is returned for an existing work that is not a book, as well as for a missing
            // id.
            if (!work.getExt().isBook()) return null;
            else
                return work.getOriginalTitle();
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }
    
    
    /**
     * Changes type of work to work with id workId and newWorkType, copy entity data from converted work to 
     * new work and marks converted work as not completed.
     * @param workId id of converted work
     * @param newWorkType new type of work
     * @return new work with data copied from entity with workId
     */
    public Work changeWorkType(int workId, WorkType newWorkType) {
        Work convertedWork = workRepository.getInitializedWork(workId);
        return this.changeWorkType(convertedWork, newWorkType);
    }
    
    /**
     * Changes type of convertedWork and copy entity data from converted work to 
     * new work and marks converted work as not completed.
     * @param convertedWork converted work
     * @param newWorkType new work type
     * @return new work with data copied from convertedWork
     */
    public Work changeWorkType (Work convertedWork, WorkType newWorkType) {
        // The new work is not persisted here. The only side effect on the source is that it is
        // marked not completed in memory.
        Work newWork = SimpleWorkFactory.createWork(newWorkType);        
        this.moveData(newWork, convertedWork);
        return newWork;
    }
    
    
    
    /**
     * Throws AccessDeniedException instead of returning a flag.
     */
    void checkEditPermission(int workId) {
        if (!workAccessDecisionVoter.isEditWorkGranted(workId)) {
            throw new AccessDeniedException("work may not be edited");
        }
    }


    /**
     * A null duplicate id gives an empty Result with no error. A missing duplicate stops
     * validation at once, and a deleted one adds an error.
     */
    private Result validateDuplicate(Integer duplicateWorkId) {
        Result result = new Result();
        if (duplicateWorkId != null) {
            Work duplicate = null; 
            try { 
                duplicate = workRepository.getUninitializedWork(duplicateWorkId);
            }
            catch(ObjectNotFoundException e) {
                result.addMessage(Message.create(Severity.ERROR).addCode("validation.deleteWork.duplicate.notExists"));                     
                return result;
            }
            if (duplicate.isDeleted()) {
                result.addMessage(Message.create(Severity.ERROR).addCode("validation.deleteWork.duplicate.deleted"));                                     
            }
        }
        return result;        
    }
    
    
    /**
     * Copies data from one work to another and marks the source work as not completed 
     * @param to target Object 
     * @param from source Object
     */
    private void moveData(Work to, Work from) {
        // The source is marked not completed before copying. Fulltexts, publication attributes,
        // work institutions and inst quests are the source's own objects, passed to the target's
        // add methods.
        from.setCompleted(false);
        
        to.setConference(from.getConference());
        to.addAllContributors(from.getContributions());
        to.setDuplicate(from.getDuplicate());
        for (Fulltext ft : from.getFulltexts()) {
            to.addFulltext(ft);
        }
        for (WorkIdentifier wi : from.getIdentifiers() ) {
            // Identifiers are rebuilt from type and value instead of reusing the source objects.
            to.addIdentifier(wi.getType(), wi.getValue());
        }
        to.setIndexedIn(from.getIndexedIn());
        to.setLastExtUpdate(from.getLastExtUpdate());
        to.setMetadata(from.getMetadata());
        to.setNumberOfSheets(from.getNumberOfSheets());
        to.setOriginalTitle(from.getOriginalTitle());
        to.setProcessingFlag(from.getProcessingFlag());
        for (PublicationAttribute pa : from.getPublicationAttributes() ) {
            to.addPublicationAttribute(pa);
        }
        to.setPublicationDate(from.getPublicationDate());
        to.setReviewed(from.isReviewed());
        // The target receives whatever object getWorkGrants returns, not a per-element copy.
        to.setWorkGrants(from.getWorkGrants());
        for (WorkInstitution wi : from.getWorkInstitutions()) {
            to.addWorkInstitution(wi);
        }
        for (WorkInstQuest wiq : from.getWorkInstQuests()) {
            to.addWorkInstQuest(wiq);
        }
    }
      
    @Autowired
    public void setWorkService(WorkService workService) {
        this.workService = workService;
    }

    @Autowired
    public void setWorkRepository(WorkRepository workRepository) {
        this.workRepository = workRepository;
    }  
    
    @Autowired
    public void setWorkAccessDecisionVoter(WorkAccessDecisionVoter workAccessDecisionVoter) {
        this.workAccessDecisionVoter = workAccessDecisionVoter;
    }
    
    @Autowired
    public void setCandidateContributionService(
			CandidateContributionService candidateContributionService) {
		this.candidateContributionService = candidateContributionService;
	}
    
    @Autowired
    public void setCurrentUserService(CurrentUserService currentUserService) {    	
		this.currentUserService = currentUserService;
	}
    
    @Autowired
    public void setNonConfirmedContributionService(
			NonConfirmedContributionService nonConfirmedContributionService) {
		this.nonConfirmedContributionService = nonConfirmedContributionService;
	}
    
    @Autowired
    public void setNonConfirmedWorkInstitutionService(NonConfirmedWorkInstitutionService nonConfirmedWorkInstitutionService) {
        this.nonConfirmedWorkInstitutionService = nonConfirmedWorkInstitutionService;
    }
}
