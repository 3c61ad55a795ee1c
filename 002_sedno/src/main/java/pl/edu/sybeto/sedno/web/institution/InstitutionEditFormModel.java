/*
 * Form backing object for the edit page. It holds the institution being edited and, as a string,
 * how many empty alternative name fields the add button appends.
 */
package pl.edu.sybeto.sedno.web.institution;

import java.io.Serializable;

import pl.edu.sybeto.sedno.model.opi.Institution;

public class InstitutionEditFormModel implements Serializable {

   
    
    private Institution institution;
    private String addAlternativeNameNo = "2";

    /**
     * Spring's data binding uses this no-argument constructor to create the object from request
     * parameters.
     */
    public InstitutionEditFormModel() {

    }

    public InstitutionEditFormModel(Institution institution) {
        this.institution = institution;
    }

    public Institution getInstitution() {
        return institution;
    }

    public String getAddAlternativeNameNo() {
        return addAlternativeNameNo;
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    public void setAddAlternativeNameNo(String addAlternativeNameNo) {
        this.addAlternativeNameNo = addAlternativeNameNo;
    }
}
