/*
 * Drives the institution edit form. A GET loads the institution into InstitutionEditFormModel.
 * POSTs, told apart by the button parameter, either redisplay the form after adding or removing
 * alternative name fields, or save it. Adding and removing keep all state in the submitted form
 * model and re-read the selected unit type, so the form round-trips without touching storage.
 * Saving cleans the name list, checks rights against the stored institution and its parents,
 * writes the names and, for admins only, the questionnaire unit type, then redirects to the
 * details page.
 */
package pl.edu.sybeto.sedno.web.institution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.sedno.model.instquest.InstitutionQuest2013UnitType;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.users.RoleName;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.web.common.WebappHelper;
import pl.edu.sybeto.sedno.web.controller.SednoController;
import pl.edu.sybeto.sedno.web.user.CurrentUserService;

@Controller
@RequestMapping("/institutions/edit")
public class InstitutionEditController extends SednoController {

    private static final String INSTITUTION_ID = "institutionId";
    private static final String INSTITUTION_EDIT_VIEW = "institutionEdit";
    @Autowired
    private CurrentUserService userHelperService;
    @Autowired
    private InstitutionRepository institutionRepository;

    @RequestMapping(value = {"/{" + 
                INSTITUTION_ID + "}"})
    public String editInstitution(@PathVariable(INSTITUTION_ID) int institutionId,
                ModelMap model) {

        Institution institution = institutionRepository.getInitializedInstitution(institutionId);
        
        // Makes sure the form shows at least one name field.
        addAlternativeNameIfEmpty(institution);
        
        InstitutionEditFormModel currentIntitutionFrom = new InstitutionEditFormModel(institution);

        model.addAttribute("institutionEditFormModel", currentIntitutionFrom);

        return INSTITUTION_EDIT_VIEW;

    }

    /**
     * The submitted institution carries the edited names. The rights check reloads the stored
     * record by id, so the parent chain comes from storage and not from the form.
     */
    @RequestMapping(method = RequestMethod.POST, params = "saveInstitution")
    public String saveInstitution(@ModelAttribute("institutionEditFormModel") InstitutionEditFormModel institutionEditFormModel, HttpServletRequest request) {

        InstitutionQuest2013UnitType newUnitType = getUnitTypeFromRequest(request);
        
        Institution institution = institutionEditFormModel.getInstitution();
        
        prepeareAlternativeNamesToSave(institution);
        
        
//        Czy użytkownik ma prawo do zmiany nazw instytucji.
        Institution initInstitution = institutionRepository.getInitializedInstitution(institution.getIdInstitution());
        // Names may be changed by a bibliography manager of this institution or any ancestor, or
        // by an admin. Otherwise nothing is written and no message is set, but the redirect still
        // happens.
        if(hasInstitutionOrParentInstituionContextRole(initInstitution) || userHelperService.getCurrentSednoUser().hasRole(RoleName.ADMIN)){
            institutionRepository.updateInstitutionNames(institution.getIdInstitution(), institution.getEngName(), 
                    institution.getAlternativeNames(), WebappHelper.getCurrentSednoLogin());
            
            putSessionInfoMessage(request, "institutionEdit.successfullyChanged");
        }
        
//        Czy użytkownik jest adminem i co za tym idzie czy ma prawo do zmiany ustawienia InstQuest 2013
        if(userHelperService.getCurrentSednoUser().hasRole(RoleName.ADMIN)){
           
            // newUnitType is null when the request had no valid value, and it is passed on as
            // null.
            institutionRepository.updateInstQuest2013UnitType(institution.getIdInstitution(), newUnitType, WebappHelper.getCurrentSednoLogin());
            putSessionInfoMessage(request, "institutionEdit.successfullyChanged");
        }

        return "redirect:/institutions/" + institution.getIdInstitution();

    }

    @RequestMapping(method = RequestMethod.POST, params = "addAlternativeName")
    public String addAlternativeName(@ModelAttribute("institutionEditFormModel") InstitutionEditFormModel institutionEditFormModel, HttpServletRequest request) {
    	
        Institution institution = institutionEditFormModel.getInstitution();
        // Integer.parseInt throws NumberFormatException when the field holds no integer. The form
        // model defaults the field to 2, so by default two empty fields are appended.
        int numberToAdd = Integer.parseInt(institutionEditFormModel.getAddAlternativeNameNo());
        for (int i = 0; i < numberToAdd; i++) {
            institution.getAlternativeNames().add("");
        }
       
        InstitutionQuest2013UnitType newUnitType = getUnitTypeFromRequest(request);
        // The unit type select is re-read so that its choice survives the redisplay.
        institution.setInstitutionQuest2013UnitType(newUnitType);
        return "institutionEdit";

    }

    @RequestMapping(method = RequestMethod.POST, params = "removeAlternativeName")
    public String removeAlternativeName(@ModelAttribute("institutionEditFormModel") InstitutionEditFormModel institutionEditFormModel,
            @RequestParam("selectedIndex") Integer selected, HttpServletRequest request) {

        // The cast to int selects List.remove(int index) rather than remove(Object). An index
        // outside the list throws IndexOutOfBoundsException.
        institutionEditFormModel.getInstitution().getAlternativeNames().remove((int) selected);
        InstitutionQuest2013UnitType newUnitType = getUnitTypeFromRequest(request);
        institutionEditFormModel.getInstitution().setInstitutionQuest2013UnitType(newUnitType);

        return "institutionEdit";

    }


    /**
     * A null list is replaced first, so the emptiness check below cannot fail on null.
     */
    private void addAlternativeNameIfEmpty(Institution institution){
        if (institution.getAlternativeNames() == null) {
            institution.setAlternativeNames(new ArrayList<String>());
        }
        if (institution.getAlternativeNames().isEmpty()) {
            institution.getAlternativeNames().add("");
        }
    }

    /**
     * Expects a non-null list. It drops empty strings and nulls, then removes duplicates while
     * keeping first occurrences in order: [A, "", B, A, null] becomes [A, B].
     */
    private void prepeareAlternativeNamesToSave(Institution institution){
        
        institution.getAlternativeNames().removeAll(Arrays.asList("", null));
        //remove dupliactes;
        institution.setAlternativeNames(new ArrayList<>(new LinkedHashSet<>(institution.getAlternativeNames())));
    }
    

    /**
     * Returns null when newUnitType is absent, because valueOf(null) throws NullPointerException.
     * It also returns null when the value names no constant, because valueOf then throws
     * IllegalArgumentException. Both exceptions are caught.
     */
    private InstitutionQuest2013UnitType getUnitTypeFromRequest(HttpServletRequest request){
        InstitutionQuest2013UnitType newUnitType;
        try{
            newUnitType = InstitutionQuest2013UnitType.valueOf(request.getParameter("newUnitType"));
        }
        catch(Exception e){
            newUnitType = null;
        }
        
        return newUnitType;
    }
    
    /**
     * Walks up the parent chain until the bibliography manager role is found or there is no parent
     * left. Example: a unit sits under a faculty, which sits under a university, and the user
     * manages only the university. Three checks run, and only the last returns true.
     */
    private boolean hasInstitutionOrParentInstituionContextRole(Institution institution){
        
        Institution currentInstitution = institution;
        boolean hasRole = userHelperService.getCurrentSednoUser().hasInstitutionContextRole(RoleName.BIBLIOGRAPHY_MANAGER, currentInstitution);
        while((!hasRole) && (currentInstitution.getParent() != null)){
            currentInstitution = currentInstitution.getParent();
            hasRole = userHelperService.getCurrentSednoUser().hasInstitutionContextRole(RoleName.BIBLIOGRAPHY_MANAGER, currentInstitution);
            
        }
        
        return hasRole;
    }

}
