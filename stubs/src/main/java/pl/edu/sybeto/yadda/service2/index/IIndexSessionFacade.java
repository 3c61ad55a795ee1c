// Stand-in for the maker's Yadda service layer (pl.edu.sybeto.yadda.service2.index): an indexing session; its adds and deletes take
// effect together on commit, or not at all on rollback.
package pl.edu.sybeto.yadda.service2.index;

import java.util.List;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public interface IIndexSessionFacade {
    /** Adds the documents; one with the id of an indexed document replaces it. */
    void add(List<IndexDocument> documents) throws ServiceException;

    /** Deletes the documents with these ids. */
    void delete(List<String> ids) throws ServiceException;

    /** Deletes the documents whose field matches the value; ("*", "*") deletes all. */
    void delete(String field, String value) throws ServiceException;

    void commit() throws ServiceException;

    void rollback() throws ServiceException;
}
