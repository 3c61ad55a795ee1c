/*
 * Lookup contract for NUKAT: the id methods take an ISBN, ISSN or title and return NUKAT
 * identifiers, which the get-by-id methods resolve into Book, Journal, Person list or Institution
 * objects.
 */
package pl.edu.sybeto.sedno.importer.api;

import java.util.List;

import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Journal;
import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public interface PublicationNUKATSearcher {

    String getBookNukatTIdByISBN(String isbn);
    
    /**
     * Unlike the ISBN lookup, a title search can yield several ids, and the SearchOperator
     * controls how the title terms are combined.
     */
    String[] getBookNukatIdByTitle(String title, SearchOperator operator);

    Book getBookByNukatId(String nukatId);

    String getJournalNukatIdByISSN(String issn);

    String getJournalNukatIdByTitle(String title);

    Journal getJounalByNukatId(String id);

    List<Person> getPersonByNukatId(String id);

    Institution getInstitutionByNukatId(String id);
}
