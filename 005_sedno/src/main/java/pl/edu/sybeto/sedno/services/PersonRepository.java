package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.dto.AffiliationDTO;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;

/**
 * Lookups come in pairs. The NullAllowed variants return null for an unknown id, while the others
 * declare ObjectNotFoundException. The Initialized variants additionally document
 * RuntimeException.
 */
public interface PersonRepository {

    /**
     * Several persons can share a name, so this returns a list, which may be empty, instead of one
     * person.
     */
    public List<Person> getUninitializedPersons(String lastName, String firstName);

    /**
     * 
     * @see {@link PersonDAO#getUninitializedPersonNullAllowed(int)}
     * @param id
     * @return person or <code>null</code> or ObjectNotFoundException (ambiguous)
     * @throws ObjectNotFoundException
     */
    public Person getUninitializedPerson(int id) throws ObjectNotFoundException;

    /**
     * 
     * @see {@link PersonDAO#getUninitializedPersonNullAllowed(int)}
     * @param id
     * @return person or <code>null</code>
     */
    public Person getUninitializedPersonNullAllowed(int id);
    

    /**
     * 
     * @param id
     * @return person or <code>null</code> or ObjectNotFoundException (ambiguous)
     * @throws ObjectNotFoundException, RuntimeException
     */
    public Person getInitializedPerson(int id) throws ObjectNotFoundException;
    
    /**
     * 
     * @param id
     * @return person or <code>null</code>
     * @throws RuntimeException
     */
    public Person getInitializedPersonNullAllowed(int id);
    
    /**
     * Return a person from dictionary with a given OPI identifier, null when not found (null allowed).
     * 
     * @param opiId
     * @return person (if found) or null
     */
    public Person getUninitializedPersonByOpiId(String opiId);
    
    /**
     * This is the Initialized counterpart of getUninitializedPersonByOpiId. A not-found result is
     * documented as null only for that variant.
     */
    public Person getInitializedPersonByOpiId(String opiId);
    
    /**
     * Get person by PESEL. If not found in internal dictionary: try to get detailed data from OPI; if found,
     * create a new local person; if still not found, create a local <b>stub</b> person with only
     * PESEL field filled.
     * 
     * @param pesel
     * @return
     */
    public Person getOrCreateUninitializedPersonByPesel(String pesel);

    /**
     * This is the Initialized counterpart of the PESEL lookup above. Under that contract a lookup
     * can create and store a local person or a stub, so even a read may write.
     */
    public Person getOrCreateInitializedPersonByPesel(String pesel);

    /**
     * Retrieve affiliations directly from OPI (with a live connection).
     * 
     * The identifier of a person
     * 
     * @param opiId
     * @return a collection of {@link Affiliation} objects (possibly empty, can be merged
     *         on primary {@link AffiliationDTO#getId() OPI id}
     * @throws RuntimeException - An XLinkException[firstError=ERR-10: Problem during 
     *                              synchronizing with OPI。
     * @throws RuntimeException - An XLinkException[firstError=ERR-11: Person data 
     *                              synchronization failed! 
     * @throws RuntimeException - A ResultMessageException[message=OPI failed!]
     */
    public List<AffiliationDTO> getAffiliationsFromOpi(String opiId) throws RuntimeException;
    
    /**
     * Get bounded user object for specified person.
     * @param personOpiId
     * @return bounded user or null if person do not have an account
     */
    public SednoUser getBoundedUser(String personOpiId);
    
    /**
     * Generic method to currently updates OPI person and manages the local database this way, that:
     * <p><li>if a person does not exists in Sedno: 
     * creates a new one with OPI opiPersonId as the default person identifier.
     * <li> if a person exists in Sedno: updates names (due to a marriage).</li></p>
     * Note: if a person exists in two copies, this method should throw an int-primary key violation (?).
     * 
     * @param person to create or update
     */
    public void createOrUpdatePersonFromOpi(Person person);

    /**
     * Deletes person, if not linked with any work or user. If a person
     * has some linking, throws a LogicException. Needs OPI_WRITE_ROLE
     * @param opiId
     * @throws ExistingDependenciesException when a person is linked to something.
     */
    public void deletePerson(String opiId) throws ExistingDependenciesException;
    
    
    
}
