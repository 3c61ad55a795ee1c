/*
 * Picks the visitor that extracts index data from a domain object by the object's runtime type,
 * and passes each visitor the injected services and configured year it needs. Dependencies come
 * from Spring field injection, with setters for two of them; produce must run after they are set,
 * since the journal and person visitors take them as constructor arguments.
 */
package pl.edu.sybeto.sedno.service.search;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.Work;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.service.search.mapping.DataExtractingVisitor;
import pl.edu.sybeto.sedno.service.search.mapping.InstitutionExtractingVisitor;
import pl.edu.sybeto.sedno.service.search.mapping.JournalExtractingVisitor;
import pl.edu.sybeto.sedno.service.search.mapping.PersonExtractingVisitor;
import pl.edu.sybeto.sedno.service.search.mapping.WorkExtractingVisitor;
import pl.edu.sybeto.sedno.services.InstitutionRepository;
import pl.edu.sybeto.sedno.services.PersonDegreeResolver;
import pl.edu.sybeto.sedno.services.PersonService;
import pl.edu.sybeto.sedno.services.UserRepository;

public class VisitorFactoryImpl implements VisitorFactory {

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private PersonDegreeResolver personDegreeResolver;
	
	@Autowired
	private PersonService personService;
	
	@Autowired
	private InstitutionRepository institutionRepository;
	
	/**
	 * Resolved from the currentJournalQuestionnaireYear property placeholder and passed unchanged
	 * to every journal visitor.
	 */
	@Value("${currentJournalQuestionnaireYear}")
	private int currentJournalQuestionnaireYear;

	
	@Override
	public DataExtractingVisitor produce(DataObject dataObject, IndexDocument indexDocument) {
		// Work and Institution visitors need only the index document; Journal and Person visitors
		// also receive the services above.
		if (dataObject instanceof Work) {
			return new WorkExtractingVisitor(indexDocument);
		} else if (dataObject instanceof Journal) {
			return new JournalExtractingVisitor(indexDocument, userRepository, currentJournalQuestionnaireYear);
		} else if (dataObject instanceof Person) {
			return new PersonExtractingVisitor(indexDocument, personDegreeResolver, personService, institutionRepository);
		} else if (dataObject instanceof Institution) {
			return new InstitutionExtractingVisitor(indexDocument);
		} else {
			// Any other type ends in an exception instead of a null return, so callers never
			// receive a missing visitor.
			throw new RuntimeException("Unsupported class: " + dataObject.getClass().getName()); 
		}
	}


	/**
	 * @param userRepository the userRepository to set
	 */
	public void setUserRepository(UserRepository userRepository) {
		// Only userRepository and personDegreeResolver have setters; personService and
		// institutionRepository can be set only through field injection.
		this.userRepository = userRepository;
	}


	/**
	 * @param personDegreeResolver the personDegreeResolver to set
	 */
	public void setPersonDegreeResolver(PersonDegreeResolver personDegreeResolver) {
		this.personDegreeResolver = personDegreeResolver;
	}
	
	
}
