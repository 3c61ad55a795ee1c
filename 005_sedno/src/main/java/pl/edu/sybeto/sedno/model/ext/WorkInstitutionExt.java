package pl.edu.sybeto.sedno.model.ext;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import pl.edu.sybeto.sedno.model.Affiliation;
import pl.edu.sybeto.sedno.model.WorkInstitution;
import pl.edu.sybeto.sedno.model.opi.Person;

public class WorkInstitutionExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorkInstitution workInstitution;

    /**
     * Kod pomocniczy, po którym można odnaleźć workInstitution w pracy.
     */
    private int guiCode;

    public WorkInstitutionExt(WorkInstitution workInstitution) {
        this.workInstitution = workInstitution;
    }

    public int getGuiCode() {
        return guiCode;
    }

    /**
     * @return liste obiektow Person, z ktorymi ta workInstitution ma affiliations
     */
    public List<Person> getAffiliationPersons() {
        List<Person> persons = Lists.newArrayList();
        for (Affiliation affiliation : workInstitution.getAffiliationsRO()) {
            // Affiliations whose contribution has no assigned person are skipped. A person with
            // several affiliations to this institution appears once per affiliation.
            if (affiliation.getContribution().isAssignedToPerson()) {
                persons.add(affiliation.getContribution().getPerson());
            }
        }
        return persons;
    }

    /**
     * Sprawdza, czy obiekt Person ma afiliacje z ta workInstitution
     */
    public boolean isAffiliated(Person person) {
        // Rebuilds the person list on every call. Matching uses Person.equals.
        return getAffiliationPersons().contains(person);
    }

    /**
     * WorkExt.getWorkInstitution(int) returns the first entry with a matching code, so codes
     * within one work should differ. Until this is called the code is 0.
     */
    public void setGuiCode(int guiCode) {
        this.guiCode = guiCode;
    }

}
