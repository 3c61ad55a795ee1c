/*
 * Search table row wrapping one WorkInstitution link. It is built with the empty constructor and
 * filled through setWorkInstitution, so the getter returns null until that setter runs.
 */
package pl.edu.sybeto.sedno.web.search.result.dto;

import pl.edu.sybeto.sedno.model.WorkInstitution;

/**
 * Displayed record with a work-inst link
 *
 */
public class GuiWorkInstitutionSearchResultRecord extends GuiSearchResultRecord {

    private WorkInstitution workInstitution;

    public GuiWorkInstitutionSearchResultRecord() {
        // empty constructor
    }

    // --------------------------- getters -----------------------------

    public WorkInstitution getWorkInstitution() {
        return workInstitution;
    }

    // -------------------------- setters ---------------------------

    public void setWorkInstitution(WorkInstitution workInstitution) {
        this.workInstitution = workInstitution;
    }

}
