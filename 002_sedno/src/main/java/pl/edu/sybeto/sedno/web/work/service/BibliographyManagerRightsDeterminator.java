/*
 * Decides whether the current user manages the bibliography for a work. A work qualifies when one
 * of its work institutions points to an institution for which the user holds BIBLIOGRAPHY_MANAGER,
 * either directly or through an ancestor institution.
 */
package pl.edu.sybeto.sedno.web.work.service;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

@Service("bibliographyManagerRightsDeterminator")
public class BibliographyManagerRightsDeterminator {
    
    @Autowired
    private CurrentUserService currentUserService;

    public boolean isCurrentUserBibliographyManager(Work work) {
        // Any authentication other than the Sedno one short-circuits to false, before any
        // institution is examined.
        if(!currentUserService.isSednoAuthentication()) { 
            return false;
        }
        return getBibliographyManagerWorkInstitutions(work).size() > 0 ? true : false;
    }
    
    public List<WorkInstitution> getBibliographyManagerWorkInstitutions(Work work) {
        List<WorkInstitution> workInstitutions = Lists.newArrayList();
        for(WorkInstitution workInstitution : work.getWorkInstitutions()) {
            // Entries without an institution are skipped. Matches keep the order of the work's own
            // list.
            if(workInstitution.getInstitution() != null) {
                if(currentUserService.hasCurrentUserInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, workInstitution.getInstitution())) {
                    workInstitutions.add(workInstitution);
                }
            }
        }
        return workInstitutions;
    }
    
}
