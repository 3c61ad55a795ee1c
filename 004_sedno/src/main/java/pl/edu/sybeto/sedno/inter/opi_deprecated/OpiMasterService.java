package pl.edu.sybeto.sedno.inter.opi_deprecated;

import java.util.List;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.services.dto.OpiInstitutionRequest;
import pl.edu.sybeto.sedno.services.dto.OpiPersonRequest;

/**
 * Wyszukiwanie instytucji i osób z OPI.
 * 
 */
@Deprecated
public interface OpiMasterService {

    /**
     * Wyszukaj na podstawie filtra (składowych <code>OpiInstitutionRequest</code>) listę jednostek spełniającą kryteria.
     * 
     * @param request
     *            obiekt zawierający parametry do query.
     * @param localOpiExclusive
     */
    public List<Institution> findOpiInstitutions(OpiInstitutionRequest request, boolean localOpiExclusive);

    /**
     * Zwróci listę osób spełniających kryteria filtra.
     * 
     * @param request
     *            obiekt zawierający filtry.
     * @param localOpiExclusive
     */
    public List<Person> findOpiPersons(OpiPersonRequest request, boolean localOpiExclusive);

    /**
     * Zwraca osobę o podanym identyfikatorze OPI.
     * 
     * @param opiId
     *            identyfikator OPI.
     */
    public Person getByOpiId(String opiId);

    /**
     * Zwraca osobę o podanym zakodowanym identyfikatorze OPI.
     * 
     * @param encodedOpiId
     *            zakodowany identyfikator OPI.
     */
    public Person getByEncodedOpiId(String encodedOpiId);

}
