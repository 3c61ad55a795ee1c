package pl.edu.sybeto.sedno.dao.opi;

import com.google.common.base.Preconditions;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.common.iddict.service.IddictRepository;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.dto.AffiliationDTO;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonDetailsRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.GetPersonListRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.model.iddict.ContributorSingleMaltCluster;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.ExistingDependenciesException;
import pl.edu.sybeto.sedno.services.PersonRepository;

public class PersonRepositoryImpl implements PersonRepository {
	
	/**
	 * More than one record is requested although only one is accepted. This lets prepareResponse
	 * detect a PESEL that matches several OPI persons instead of silently taking the first.
	 */
	private static final int MAX_RECORDS_GET_PERSON_BY_PESEL = 5;
	
	private String SELECT_CONTRIBUTIONS_FOR_PERSON = "SELECT p FROM Person p WHERE u.status = ?1 AND u.createDate < ?2";
	
	Logger logger = LoggerFactory.getLogger(PersonRepositoryImpl.class);
	
	@Autowired
	private DataObjectDAO dataObjectDAO;
	
	@Autowired
	private AffiliationConverter affiliationConverter;
	
	@Autowired
    @Qualifier("timeoutedOpiWebService")
	private OpiService opiService;
	
	@Autowired
	private IddictRepository iddictRepository;

	/**
	 * Factory for request objects
	 */
	private final ObjectFactory objectFactory = new ObjectFactory();
	
	public Person getInitializedPersonByOpiId(String opiId) {
		Person person = getUninitializedPersonByOpiId(opiId);
		dataObjectDAO.initialize(person);
		return person;
	}
	
	@Override
	public Person getUninitializedPersonByOpiId(String opiId) {
		return dataObjectDAO.getOneByParameter(Person.class, "opiId", opiId);
	}

	@Override
	public Person getInitializedPerson(int id) throws ObjectNotFoundException {
		Person person = getUninitializedPerson(id);
		dataObjectDAO.initialize(person);
		return person;
	}
	
	@Override
	public Person getInitializedPersonNullAllowed(int id) {
		Person person = getUninitializedPersonNullAllowed(id);
		if (person != null) {
			dataObjectDAO.initialize(person);
		}
		return person;
	}

	@Override
	public Person getUninitializedPerson(int id) throws ObjectNotFoundException {
		return dataObjectDAO.get(Person.class, id);
	}
	
	@Override
	public Person getUninitializedPersonNullAllowed(int id) {
		return dataObjectDAO.getNullAllowed(Person.class, id);
	}

	/**
	 * Finds person by pesel in OPI.
	 * Person is found and returned or created in Sedno if corresponding OPI record is found.
	 * 
	 * @param pesel
	 * @return
	 */
	public Person getOrCreateUninitializedPersonByPesel(String pesel) {
		// This may insert a new Person into the database. It returns null when OPI has no record
		// for the PESEL.
		GetPersonListRequestType opiRequest = prepareOpiRequest(pesel,MAX_RECORDS_GET_PERSON_BY_PESEL);		
		GetPersonListReplyType opiResponse = opiService.getPersonList(opiRequest);
		return prepareResponse(opiResponse, pesel);
	}

	@Override
	public Person getOrCreateInitializedPersonByPesel(String pesel) {
		Person person = getOrCreateUninitializedPersonByPesel(pesel);
		dataObjectDAO.initialize(person);
		return person;
	}
	
	public SednoUser getBoundedUser(String opiId) {
		Person p = getUninitializedPersonByOpiId(opiId);
		if (p == null) {
			return null;
		}
		return p.getBoundedUser();
	}
	
	/**
	 * Creates or updates Person synchronizing with freshly retrieved OpiPerson instance.
	 * The freshOpiInstance instance will not be saved, however its data will be copied to the saved so that they are in sync.
	 * The freshOpiInstance must be non-persistent.
	 */
	@Override
	public void createOrUpdatePersonFromOpi(Person freshOpiInstance) {
		// The opiId must be non-null and non-empty. The argument must be transient, because only
		// its data is copied into the stored instance and the argument itself is never saved.
		Preconditions.checkArgument(!StringUtils.isEmpty(freshOpiInstance.getOpiId()), "createOrUpdatePerson() - person.getOpiId() is null");
		Preconditions.checkArgument(!dataObjectDAO.isPersistent(freshOpiInstance), "createOrUpdatePerson() - person cannot be persistent");
		// Keyed on opiId, so repeated calls with the same id update one row rather than creating
		// duplicates.
		Person ourInstance = getUninitializedPersonByOpiId(freshOpiInstance.getOpiId());
		if (ourInstance == null) {
			logger.debug("Could not find OpiPerson with id=" + freshOpiInstance.getOpiId() + ", will create one");
			ourInstance = new Person(freshOpiInstance.getOpiId());
		} else {
			logger.debug("Found OpiPerson with id=" + freshOpiInstance.getOpiId() + ", will update it");
		}
		// Data is copied even into a freshly created Person, so a new row starts in sync with OPI.
		ourInstance.updateWithOpiData(freshOpiInstance);
		ourInstance.resetModDate();
		dataObjectDAO.saveOrUpdate(ourInstance);
	}

	public List<AffiliationDTO> getAffiliationsFromOpi(String personOpiId) {
		GetPersonDetailsRequestType opiPersonDetailsRequest = new GetPersonDetailsRequestType();
		// The id must be a decimal int, for example "12345" becomes 12345. A non-numeric value or
		// one above Integer.MAX_VALUE throws NumberFormatException before OPI is called.
		opiPersonDetailsRequest.setPersonId(BigInteger.valueOf(Integer.parseInt(personOpiId)));
		GetPersonDetailsReplyType opiPersonDetailsResult = opiService.getPersonDetails(opiPersonDetailsRequest);
		// A missing reply or missing full data gives an empty list, never null.
		if (opiPersonDetailsResult == null || opiPersonDetailsResult.getPersonFullData() == null) {
			logger.warn("Person with OPI id {} not found in OPI", personOpiId);
			return Collections.emptyList();
		} 
		return affiliationConverter.convertFromOpi(opiPersonDetailsResult.getPersonFullData().getAffiliationList());
	}
	
	/**
	 * Method deletes opiPerson with provided opi id from Sedno if no contributions exist and there is no user
	 * bound to this person.
	 */
	@Override
	public void deletePerson(String opiPersonIdentifier) throws ExistingDependenciesException{
		// A missing person is reported with the same exception type as a delete blocked by
		// dependencies.
		Person person = getUninitializedPersonByOpiId(opiPersonIdentifier);
		if (person == null) {
			throw new ExistingDependenciesException("There is no person with opiId: " + opiPersonIdentifier);
		}
		if(!person.getContributions().isEmpty()){
			throw new ExistingDependenciesException("There are conributions existing for person " + person.getId());
		}
		if(person.getBoundedUser() != null ){
			throw new ExistingDependenciesException("There is user bound to person " + person.getId());
		}
		// All dependency checks run first, so nothing is deleted if one fails. Matched clusters
		// are then deleted before the person itself.
		List<ContributorSingleMaltCluster> clustersMatchedToPerson = iddictRepository.findClustersMatchedToPerson(ContributorSingleMaltCluster.class, person);
		for (ContributorSingleMaltCluster cluster : clustersMatchedToPerson) {
			iddictRepository.deleteCluster(cluster);
		}
		if (person != null) {
			dataObjectDAO.delete(person);
		}
	}
	
	@Override
	public List<Person> getUninitializedPersons(String firstName, String lastName){
		// A null argument adds no condition on that name. With both null, any persons are listed,
		// up to the limit.
		DetachedCriteria criteria = DetachedCriteria.forClass(Person.class);
		if(firstName != null){
			criteria.add(Property.forName("opiFirstName").eq(firstName));
		}
		if(lastName != null){
			criteria.add(Property.forName("opiLastName").eq(lastName));
		}
		// Results are capped at 100 rows.
		return dataObjectDAO.findByCriteria(criteria, 100);
	}
	
	/**
	 * Prepares request with given parameters.
	 * 
	 * @param pesel
	 * @param maxRecords
	 * @return
	 */
	private GetPersonListRequestType prepareOpiRequest(String pesel, int maxRecords)
	{
		GetPersonListRequestType opiRequest = objectFactory.createGetPersonListRequestType();
		opiRequest.setPESEL(pesel);		
		opiRequest.setMaxRecords(BigInteger.valueOf(maxRecords));
		return opiRequest;
	}
	
	/**
	 * Transforms OPI representation of person, represented as PersonShortDataType 
	 * to Person. A new person is saved in DB before returning.
	 * If there are many persons returned by webservice call, method throws RuntimeException.
	 * 
	 * @param opiResponse response from OPI
	 * @param pesel personal id (PESEL) of requested person
	 * @return transformed Person object or null if OPI returned no record
	 */
	private Person prepareResponse(GetPersonListReplyType opiResponse, String pesel)
	{
		// A null reply, a null list at any level, or an empty list all give null rather than an
		// exception.
		if( opiResponse == null || opiResponse.getPersonShortDataList() == null ||
				opiResponse.getPersonShortDataList().getPersonShortData() == null || 
				opiResponse.getPersonShortDataList().getPersonShortData().size()==0) {
			return null;
		}
		
		List<PersonShortDataType> personList = opiResponse.getPersonShortDataList().getPersonShortData();
		
		// Several records for one PESEL abort the lookup. Exactly one record is converted.
		if (personList.size() > 1) {
			throw new RuntimeException("WebService call to getPersonList returned more than one record! PESEL: " + pesel);
		} else {
			// jeden wynik - zwrócić jako Person
			PersonShortDataType personShortData = personList.get(0);
			return convertPSDTypeToPerson(personShortData, pesel);
		}
	}
	
	/**
	 * Converts PersonShortDataType instance to Person instance.
	 * If there is no person in Sedno DB with OpiId equal to personShortData.getId(), new Person is created.
	 * Id of personShortData may not be null.
	 * 
	 * @param personShortData PersonShortDataType instance from which data should be copied to returned Person
	 * @param pesel personal id number of the converted Person (used for error thrown when personShortData.getId()==null)
	 * @return person
	 */
	private Person convertPSDTypeToPerson(PersonShortDataType personShortData, String pesel)
	{
		if (personShortData.getId() == null) {
			// id == null, nic z tym nie zrobimy
			throw new RuntimeException("Invalid data returned from webservice call to getPersonList: person id is null! PESEL:" + pesel);
		}
		
		// The decimal string of OPI's numeric id is the opiId key, matching the form parsed back
		// in getAffiliationsFromOpi.
		String opiId = personShortData.getId().toString();
		Person person = getUninitializedPersonByOpiId(opiId);
		
		// nie ma osoby z takim opiId, tworzymy nową
		if (person == null) {
			// Only a new Person is saved here. An existing one is returned as stored, and its
			// names are not refreshed from OPI.
			person = new Person(personShortData.getName(),
					personShortData.getSurname(),
					opiId);
			person.resetModDate();
			dataObjectDAO.saveOrUpdate(person);
		}
		return person;
	}
}
