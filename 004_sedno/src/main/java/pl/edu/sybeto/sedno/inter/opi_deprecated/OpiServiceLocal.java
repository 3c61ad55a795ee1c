package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;

/**
 * Access to the local Sedno copy of OPI data.
 */
@Deprecated
public interface OpiServiceLocal {

    /**
     * Method find mention Uczelnia in local database
     * 
     * Returns a list of Uczelnia containing all Units matching search
     * criteria.
     */
    public List<Institution> findOpiInstitutions(OpiInstitutionRequest request);

    /**
     * Method finds mention table entities strictly matching
     * search parameters.
     * 
     * This mehod returns a list of Person objects containing all
     * instances which are completely comming from mention table.
     */
    public List<Person> findOpiPersons(OpiPersonLocalRequest request);

}
