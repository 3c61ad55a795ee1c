package pl.edu.sybeto.sedno.dao.work;

import java.util.List;

import pl.edu.sybeto.sedno.core.dao.PagedResult;
import pl.edu.sybeto.sedno.core.dao.PagingAndSorting;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Kept only for existing callers; each method below is also marked deprecated.
 */
@Deprecated
public interface WorkDAO {

    /**
     * Used by the Publications view. 
     * Returns list of publications affiliated to a given person (optionally: in a given instiution), 
     * with some data sorting and paging (optionally - if pagingAndSorting is null). 
     * Uses {@link ImplGetPublList}.
     * 
     * @param personId - identifier of a person present in the database.
     * @param affInstId - institution identifier of an organisation present in the database, should also be a WU organisation. 
     * If null, no restrictions are made for the publications.
     * @param pagingAndSorting provides paging and sorting info, can be null
     * @return a paged result of a List of publications affiliated to personId (in affInstId, optional).
     */
    @Deprecated
    PagedResult<List<Work>> getWorkList(String personId, String affInstId, PagingAndSorting pagingAndSorting);

    /**
     * Counts the works of the same person and optional institution that getWorkList pages through.
     */
    @Deprecated
    long getWorkCount(String personId, String affInstId);
    
    /**
     * Loads one work by its numeric id. The implementation returns null when no work has that id.
     */
    @Deprecated
    Work getWorkDetails(int workId);
}
