/*
 * Links application users to OPI person records and creates new persons in OPI. Each bind first
 * looks up the user by login and the person by OPI id, and throws a RuntimeException if either is
 * missing. Only then does it change the user, inside a change-request session: it opens the
 * session for the executor, attaches the user, modifies it and closes the session with
 * auto-accept. createPerson sends an add request to the OPI web service and, when the reply
 * carries an id, saves a matching local Person. The other methods compare names and count a
 * person's works.
 */
package pl.edu.sybeto.sedno.service.opi;

import java.util.List;

import org.apache.commons.lang.StringUtils;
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
import pl.edu.sybeto.sedno.model.dict.Degree;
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

    /**
     * Used for saving the local Person in createPerson and for the work-count query.
     */
    @Autowired
	DataObjectDAO dataObjectDAO;

	/**
	 * The OPI client chosen by this qualifier; createPerson makes the only remote call in this
	 * class.
	 */
	@Autowired
	@Qualifier("timeoutedOpiWebService")
	private OpiService opiService;

	@Autowired
	private PersonRepository personRepository;
	
	/**
	 * Every user change in this class runs through its session: open for the executor, attach,
	 * modify, then close with auto-accept.
	 */
	@Autowired
	ChangeRequestManager crm;

    @Autowired
	private UserRepository userRepository;
	
	/**
	 * Builds the request and qualification-list objects that are sent to OPI.
	 */
	private final ObjectFactory objectFactory = new ObjectFactory();
	
	/**
	 * As {@link #bindPersonToUser(String, String, String)}; the given degrees become the user's
	 * scientific titles. The callers pass the OPI id third and the executor's login last.
	 */
	@Override
	public void bindPersonToUser(String targetLogin, List<Degree> degrees, String opiId, String executorLogin) {
		bindPersonToUser(targetLogin, degrees, opiId, executorLogin, false);
	}

	/** As {@link #bindPersonToUser(String, List, String, String)}, and the person's OPI names are copied to the user. */
	@Override
	public void bindPersonToUserAndCopyNamesToUser(String targetLogin, List<Degree> degrees, String opiId, String executorLogin) {
		bindPersonToUser(targetLogin, degrees, opiId, executorLogin, true);
	}

	/**
	 * Shared worker for both public overloads. A null degrees list leaves the profile's titles
	 * unchanged. copyNames copies the OPI first, second and last names. Both lookups run before
	 * the session is opened, so a missing user or person throws before any session exists.
	 */
	private void bindPersonToUser(String targetLogin, List<Degree> degrees, String opiId, String executorLogin, boolean copyNames) {
		SednoUser sednoUser = userRepository.getInitializedByLogin(targetLogin);
		if (sednoUser == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find PBN user with this login");
		Person opiPerson = personRepository.getUninitializedPersonByOpiId(opiId);
		if (opiPerson == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find OPI person with this id (in PBN database)");

		crm.openCrmSession(executorLogin);
		// The user loaded outside the session is replaced by the instance returned from attach,
		// and only that instance is modified below.
		sednoUser = crm.attach(sednoUser);
		sednoUser.bindToPerson(opiPerson);
		if (degrees != null) {
			sednoUser.getProfile().setScientificTitles(degrees);
		}
		if (copyNames) {
			sednoUser.setFirstName(opiPerson.getOpiFirstName());
			sednoUser.setSecondName(opiPerson.getOpiSecondName());
			sednoUser.setLastName(opiPerson.getOpiLastName());
		}
		crm.closeCrmSessionWithAutoAccept();
	}

	/** Whether the user's first and last names are the person's OPI names (case ignored). */
	@Override
	public boolean areNamesEquals(SednoUser user, Person person) {
		// StringUtils trim and equalsIgnoreCase accept nulls: two null names match, but a null and
		// a non-null do not. The second name is not compared. Example: " Anna " against "ANNA"
		// gives trim "Anna" and "ANNA", which are equal ignoring case.
		return StringUtils.equalsIgnoreCase(StringUtils.trim(user.getFirstName()), StringUtils.trim(person.getOpiFirstName()))
				&& StringUtils.equalsIgnoreCase(StringUtils.trim(user.getLastName()), StringUtils.trim(person.getOpiLastName()));
	}

	/** Number of works the person contributes to. */
	@Override
	public int countPersonWorks(Person person) {
		// Counts distinct works, so a person with two contributions to the same work adds one. The
		// person is bound as positional parameter ?1.
		return dataObjectDAO.queryForInt("select count(distinct c.work) from Contribution c where c.person = ?1", person);
	}

	/**
	 * Same steps as the private overload called with null degrees and no name copying, so the
	 * profile's titles and the user's names stay as they are.
	 */
	public void bindPersonToUser(String targetLogin, String opiId, String executorLogin) {
		//FIXME: do mock-testów dla tej metody
		
		SednoUser sednoUser = userRepository.getInitializedByLogin(targetLogin);
		if (sednoUser == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find PBN user with this login");
		Person opiPerson = personRepository.getUninitializedPersonByOpiId(opiId);
		if (opiPerson == null)
			throw new RuntimeException("Error binding user (login: \"" + targetLogin + "\") with OPI person (id: \"" + opiId + "\") - could not find OPI person with this id (in PBN database)");
		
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
		
		// Qualification ids are appended in two passes: first the raw degree strings, then the
		// opiLabel of each scientific title. Either list may be null and is then skipped, and
		// duplicates are kept.
		QualificationListType qualifications = objectFactory.createQualificationListType();
		if (personData.getDegree() != null) {
		  for (String degree : personData.getDegree()) {
		    qualifications.getQualificationId().add(degree);
		  }
		}
		// the degrees ticked on the "add a person" page, as OPI qualification ids
		if (personData.getScientificTitles() != null) {
		  for (Degree title : personData.getScientificTitles()) {
		    qualifications.getQualificationId().add(title.opiLabel);
		  }
		}
	    request.setQualificationList(qualifications);
		    
		
		AddPersonReplyType response = opiService.addPerson(request);
		// Both the reply and its person id must be non-null. Otherwise nothing is saved locally
		// and a RuntimeException is thrown. The id's toString becomes the local opiId.
		if (response != null && response.getPersonId() != null) {
		  String opiId = response.getPersonId().toString();
		   
		  // Only the first and last names go to the local Person; the second name, surname prefix
		  // and PESEL are sent to OPI only.
		  Person person = new Person();
		  person.setOpiFirstName(personData.getFirstName());
		  person.setOpiLastName(personData.getLastName());
		  person.setOpiId(opiId);
		  // The same qualification ids are kept locally.
		  person.setQualifications(qualifications.getQualificationId());
		  person.resetModDate();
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
    	SednoUser sednoUser = userRepository.getInitializedByLogin(targetLogin);
    	// A missing user throws before any session is opened.
    	if (sednoUser == null)
    		throw new RuntimeException("Error unbinding user ( login: " + targetLogin + " )");

    	crm.openCrmSession(executorLogin);
		sednoUser = crm.attach(sednoUser);
		// Passing null clears the link, so no OPI person lookup is needed.
		sednoUser.bindToPerson(null);
		crm.closeCrmSessionWithAutoAccept();
    }
}
