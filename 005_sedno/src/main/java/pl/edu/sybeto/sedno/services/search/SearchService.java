package pl.edu.sybeto.sedno.services.search;

import java.util.List;

import pl.edu.sybeto.sedno.common.model.DataObject;
import pl.edu.sybeto.sedno.common.model.Indexable;
import pl.edu.sybeto.sedno.exception.SednoSystemException;
import pl.edu.sybeto.sedno.search.dto.filter.InstitutionSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.JournalSearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.SearchFilter;
import pl.edu.sybeto.sedno.search.dto.filter.WorkSearchFilter;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;

/**
 * Interface for search service, operating on index maintained in Lucene by default 
 * 
 */
public interface SearchService {
	
	
    /**
     * Takes the base filter type; the three methods below take the specific filter subtypes
     * directly.
     */
    public SearchResults search(SearchFilter filter) throws SednoSystemException;
	
	public SearchResults searchForWorks(WorkSearchFilter filter) throws SednoSystemException;
	
	public SearchResults searchForJournals(JournalSearchFilter filter) throws SednoSystemException;
    
	public SearchResults searchForInstitutions(InstitutionSearchFilter filter) throws SednoSystemException;

	public void index(DataObject object) throws SednoSystemException;
	
	/**
	 * The wildcard lets a caller pass a list of any DataObject subtype without first copying it
	 * into a List<DataObject>.
	 */
	public void indexList(List<? extends DataObject> objects)throws SednoSystemException;

	/** Indexes the live objects of the list and deletes the deleted ones from the index. */
	public void indexOrDelete(List<? extends DataObject> objects) throws SednoSystemException;

	/**
	 * @param pbnUuidOrDtypeId - has to be a id as returned by {@link DataObject#toDtypeId()} 
	 * */
	public void delete(String pbnUuidOrDtypeId) throws SednoSystemException;

    /**
     * Deletes an object and assuring that derived objects are deleted also, if needed.
     * To be called by user.
     * @param dataObject Object to be deleted
     */
    public void deepDelete(DataObject dataObject);

	/**
	 * @param ids - ids has to have a form as returned by {@link DataObject#toDtypeId()} 
	 * */	
	public void deleteList(List<String> ids) throws SednoSystemException;
	
	public void deleteAll() throws SednoSystemException;
	
	/**
	 * Unlike the no-argument overload, this variant declares no SednoSystemException.
	 */
	public void deleteAll(Class<? extends Indexable> entityClass);
	
	public void prettyPrint(SearchResults rv);
		
	
}
