package pl.edu.sybeto.sedno.service.opi;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.crmanager.logic.ChangeRequestManager;
import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.dto.PersonData;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonReplyType;
import pl.edu.sybeto.sedno.icmopi.persons.AddPersonRequestType;
import pl.edu.sybeto.sedno.icmopi.persons.ObjectFactory;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;
import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.model.users.SednoUser;
import pl.edu.sybeto.sedno.services.PersonRepository;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.services.UserRepository;

/**
 * implementacja interfejsu 'PersonService' 
 *
 */
public class PersonServiceImpl implements PersonService  {

    @Autowired
	DataObjectDAO dataObjectDAO;

	@Autowired
	@Qualifier("timeoutedOpiWebService")
	private OpiService opiService;

	@Autowired
	private PersonRepository personRepository;
	
	@Autowired
	ChangeRequestManager crm;

    @Autowired
	private UserRepository userRepository;
	
	private final ObjectFactory objectFactory = new ObjectFactory();
	
	@Override
	public void bindPersonToUser(String targetLogin, String opiId, String executorLogin) {
		//FIXME: do mock-testów dla tej metody
		
		SednoUser sednoUser = userRepository.getByLogin(targetLogin);
		// Both lookups run before the CRM session is opened, so a missing user or person throws
		// without leaving a session open.
		if (sednoUser == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find PBN user with this login");
		Person opiPerson = personRepository.getPersonByOpiId(opiId);
		if (opiPerson == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find OPI person with this id (in PBN database)");
		
		// The binding goes through the change request manager. The session is opened as
		// executorLogin and the user is attached so the change is tracked. The session is then
		// closed with auto-accept.
		crm.openCrmSession(executorLogin);
		sednoUser = crm.attach(sednoUser);
		sednoUser.bindToPerson(opiPerson);
		crm.closeCrmSessionWithAutoAccept();
	}

	@Override
	public Person createPerson(PersonData personData) {
		AddPersonRequestType request = objectFactory.createAddPersonRequestType();														
		request.setFirstName(personData.getFirstName());
		request.setSecondName(personData.getSecondName());
		request.setPESEL(personData.getPesel());
		request.setSurname(personData.getLastName());
		request.setSurnamePrefix(personData.getLastNamePrefix());
		
		QualificationListType qualifications = objectFactory.createQualificationListType();
		// A null degree list still sends an empty qualification list to the service.
		if (personData.getDegree() != null) {
		  for (String degree : personData.getDegree()) {
		    qualifications.getQualificationId().add(degree);
		  }
		}
	    request.setQualificationList(qualifications);
		    
		
		// The local Person is saved only after the remote service returns an id. A null reply or a
		// missing id throws, and nothing is stored locally.
		AddPersonReplyType response = opiService.addPerson(request);
		if (response != null && response.getPersonId() != null) {
		  String opiId = response.getPersonId().toString();
		   
		  Person person = new Person();
		  person.setFirstName(personData.getFirstName());
		  person.setLastName(personData.getLastName());
		  person.setOpiId(opiId);
		  // The same degree list is kept locally, and it may be null.
		  person.setQualifications(personData.getDegree());
		  	
		  dataObjectDAO.saveOrUpdate(person);
		  return person;
		}
		else {
		  throw new RuntimeException("Invalid answer returned. " +
		  	"Null response from OpiService.createPerson.");
		}					
	}

    @Override
	public void unbindUserFromPersons(String targetLogin, String executorLogin) {
		//FIXME: do mock-testów dla tej metody
    	SednoUser sednoUser = userRepository.getByLogin(targetLogin);
    	if (sednoUser == null)
    		throw new RuntimeException("Error unbinding user ( login: " + targetLogin + " )");

    	// Same session pattern as bindPersonToUser. Binding to null clears the user's link to a
    	// person.
    	crm.openCrmSession(executorLogin);
		sednoUser = crm.attach(sednoUser);
		sednoUser.bindToPerson(null);
		crm.closeCrmSessionWithAutoAccept();
    }
}
