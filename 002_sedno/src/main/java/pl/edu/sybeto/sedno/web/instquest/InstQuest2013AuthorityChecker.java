package pl.edu.sybeto.sedno.web.instquest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;

@Service ("instQuest2013AuthorityChecker")
public class InstQuest2013AuthorityChecker {


    @Autowired
    private InstitutionRepository institutionRepository;

    //------------------------ LOGIC --------------------------
    public void checkInstQuest2013ForInstitutionEnabled(int institutionId){
        if(!isInstQuest2013ForInstitutionEnabled(institutionId)){
            throw new AccessDeniedException("no inst quest 2013 permission for "+institutionId+" granted ");
        }
    }

    public boolean isInstQuest2013ForInstitutionEnabled(int institutionId){
        // Loads the institution by id so the overload below can read its unit type and ancestors.
        return isInstQuest2013ForInstitutionEnabled(institutionRepository.getInitializedInstitution(institutionId));
    }

    /**
     * Checks if inst quest 2013 is enabled for the institution
     * Criteria:
     *  1. Authenticated user: @see WebappHelper#isSednoAuthentication()
     *  2. Bibliography manager or superior
     *  3. Institution has quest 2013 unit type
     */
    public boolean isInstQuest2013ForInstitutionEnabled(Institution institution){
        // Checked first so the current Sedno authentication is read only once it is known to
        // exist.
        if(!WebappHelper.isSednoAuthentication())
            return false;

        // The role may be held on this institution or any ancestor, so a manager of a parent
        // passes for all its subunits.
        if(!WebappHelper.getCurrentSednoAuthentication().hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, institution))
            return false;

        // Only the institution's own quest 2013 unit type counts; a unit type set on an ancestor
        // does not enable the quest here.
        if(institution.getInstitutionQuest2013UnitType()==null)
            return false;

        return true;
    }

    /**
     * Throws AccessDeniedException if inst quest operations for institution not granted
     */
    public void checkInstQuest2013WorkOperationGranted(int institutionId){
        if(!isInstQuest2013WorkOperationGranted(institutionId)){
            throw new AccessDeniedException("no inst quest 2013 permission for "+institutionId+" granted ");
        }
    }

    public boolean isInstQuest2013WorkOperationGranted(int institutionId){
        return isInstQuest2013WorkOperationGranted(institutionRepository.getInitializedInstitution(institutionId));
    }

    /**
     * Checks if inst quest work operation is granted
     * Criteria:
     *  1. Authenticated user: @see WebappHelper#isSednoAuthentication()
     *  2. Bibliography manager or superior
     *  3. Institution or one of its ancestors has quest 2013 unit type
     */
    public boolean isInstQuest2013WorkOperationGranted(Institution institution){
        if(!WebappHelper.isSednoAuthentication())
            return false;

        if(!WebappHelper.getCurrentSednoAuthentication().hasInstitutionOrAncestorAuthority(RoleName.BIBLIOGRAPHY_MANAGER, institution))
            return false;

        // Unlike the enabled check, an inherited quest 2013 unit type is enough here, so work
        // operations are granted in subunits of a quest unit that have no unit type of their own.
        if(institution.getInstitutionOrAncestorQuest2013UnitType()==null)
            return false;

        return true;
    }

}
