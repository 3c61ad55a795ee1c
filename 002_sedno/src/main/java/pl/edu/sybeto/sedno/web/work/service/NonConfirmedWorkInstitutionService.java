/*
 * Marks a work's institution links as confirmed in two ways. One way finds a single link by
 * institution id and saves the work through the work service. The other confirms, in memory only,
 * each unconfirmed link whose institution the current user governs as BIBLIOGRAPHY_MANAGER,
 * directly or through an ancestor. A third method reports which unconfirmed links of a completed
 * work the user may confirm. It matches each link's institution against the user's
 * BIBLIOGRAPHY_MANAGER institution contexts and their descendants.
 */
package pl.edu.sybeto.sedno.web.work.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.WorkRepository;
import pl.edu.sybeto.sedno.services.WorkService;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

/**
 * Service responsible for confirmation of workInstitution by an institution which has authority over this workInstitution.
 */
@Service("nonConfirmedWorkInstitutionService")
public class NonConfirmedWorkInstitutionService {
    
    @Autowired
    private WorkRepository workRepository;
    
    @Autowired
    private WorkService workService;
    
    @Autowired
    private CurrentUserService currentUserService;

    /**
     * Confirms workInstitution for work with workId and institution with institutionId
     * and saves the work.
     */
    public void confirmWorkInstitution(int workId, int institutionId) {
        Work work = workRepository.getInitializedWork(workId);
        WorkInstitution workInst = work.getExt().getWorkInstitutionByInstitutionId(institutionId);
        workInst.setConfirmed(true);
        // Unlike confirmCurrentUserWorkInstitutions, this method persists the change itself and
        // records the current user as the one saving.
        workService.addOrModifyWork(work, currentUserService.getCurrentSednoUser());
    }
    
    /**
     * Confirms workInstitutions assigned to institution on which user has valid BIBLIOGRAPHY_MANAGER role.
     */
    public void confirmCurrentUserWorkInstitutions(Work work) {
        for (WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // Confirmed links and links not assigned to an institution are skipped before the
            // authority check runs. Nothing is saved here, so the caller must persist the work.
            if (!workInstitution.isConfirmed() && workInstitution.isAssignedToInstitution() && 
                    currentUserService.hasCurrentUserInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, workInstitution.getInstitution())) {
                workInstitution.setConfirmed(true);
            }
        }
    }
    
    public Map<Integer, Boolean> getCurrentUserNonConfirmedWorkInstitutions(Work work) {
        Map<Integer, Boolean> result = new HashMap<Integer, Boolean>();
        // A null or not yet completed work yields an empty map, so nothing is offered for
        // confirmation.
        if (work == null || !work.isCompleted()) {
            return result;
        }
        // The contexts are fetched once and reused for every link of the work.
        Collection<Institution> contextInstitutions = currentUserService.getCurrentInstitutionContexts(RoleName.BIBLIOGRAPHY_MANAGER);
        for (WorkInstitution wInst : work.getWorkInstitutions()) {
            if (!wInst.isConfirmed() && canConfirmInstitution(wInst, contextInstitutions)) {
                // Only true values are ever stored, so a link id absent from the map means the
                // user cannot confirm that link.
                result.put(wInst.getId(), true);
            }
        }
        return result;
    }

    private boolean canConfirmInstitution(WorkInstitution workInstitution, Collection<Institution> contextInstitutions) {
        // A link without an institution cannot match any context.
        if (workInstitution.getInstitution() == null) {
            return false;
        }
        for (Institution cInst : contextInstitutions) {
            // Returns on the first context that is the institution itself or one of its ancestors.
            // An empty context collection gives false.
            if (workInstitution.getInstitution().isEqualOrDescendantOf(cInst )) {
                return true;
            }
        }
        return false;
    }
}
