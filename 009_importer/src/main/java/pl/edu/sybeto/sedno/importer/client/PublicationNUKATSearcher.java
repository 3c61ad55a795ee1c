package pl.edu.sybeto.sedno.importer.client;

import java.util.List;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

/**
 * Lookups that resolve ISBN, ISSN or titles to a NUKAT id, and NUKAT ids to model objects.
 */
public interface PublicationNUKATSearcher {
	
	//po ISBN zwraca nukat_id
	String getBookNukatTIdByISBN(String isbn);
	
	//po Tytule zwraca nukat_id
	String getBookNukatIdByTitle(String title, SearchOperator status);
	
	//po nukat_id zwraca obiekt ksiazki
	Book getBookByNukatId(String nukatId);
	
	//po ISSN zwraca nukat_id
	String getJournalNukatIdByISSN(String isbn);	
	
	//po nazwie JournalName zwraca nukat_id
	String getJournalNukatIdByTitle(String title);
	
	//po nukat_id zwraca obiekt czasopisma
	Journal getJounalByNukatId(String nukatId);
	
	
	
	/**
	 * Returns the people listed as contributors of the record with this NUKAT id.
	 */
	List<Person> getPersonByNukatId(String nukatId);

	Institution getInstitutionByNukatId(String NukatId);
	
}
