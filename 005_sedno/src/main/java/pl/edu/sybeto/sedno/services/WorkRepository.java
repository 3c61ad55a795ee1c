package pl.edu.sybeto.sedno.services;

import java.util.List;

import pl.edu.sybeto.crmanager.model.ChangeContext;
import pl.edu.sybeto.crmanager.model.Revision;
import pl.edu.sybeto.sedno.common.dao.ObjectNotFoundException;
import pl.edu.sybeto.sedno.model.Book;
import pl.edu.sybeto.sedno.model.Work;

/**
 * Fasade for work details access. All userId-guarded operations and those which require immediate 
 * write access are implemented here. 
 * Notice, there are 2 ways of modifying works: synchronized or asynchronous (through crm).
 * 
 */
public interface WorkRepository {
    
    /**
     * Retrieve a work without any related objects.
     * 
     * @param id
     * @return work
     */
    public Work getUninitializedWork(int id) throws ObjectNotFoundException;
    
    /**
     * Retrieve a work without any related objects or <code>null</code> if not found.
     * 
     * @param id
     * @return work or <code>null</code>
     */
    public Work getUninitializedWorkNullAllowed(int id);
    
    /**
     * Retrieve deep-cloned work.
     * 
     * @see {@link WorkDAO#getInitializedWork(int)}
     * @param id
     * @return deep cloned work
     */
    public Work getInitializedWork(int id) throws ObjectNotFoundException;
    
    /**
     * Retrieve publish deep-cloned work.
     * 
     * @see {@link WorkDAO#getPublishInitializedWork(int)}
     * @param id
     * @return deep cloned work
     */
    public Work getPublishInitializedWork(int id) throws ObjectNotFoundException;
    
    /**
     * Retrieve OPI deep-cloned work.
     * 
     * @see {@link WorkDAO#getPublishInitializedWork(int)}
     * @param id
     * @return deep cloned work
     */
    public Work getOPIInitializedWork(int id, int mode) throws ObjectNotFoundException;
    
    /**
     * Retrieve OPI Search deep-cloned work.
     * 
     * @see {@link WorkDAO#getOPISearchInitializedWork(int)}
     * @param id
     * @return deep cloned work
     */
    
    public Work getOPISearchInitializedWork(int id) throws ObjectNotFoundException;
    
    /**
     * This is one more deep-cloned variant. Like every id lookup here except
     * getUninitializedWorkNullAllowed, it declares ObjectNotFoundException for an unknown id
     * instead of returning null. The OPI variant also takes an int mode whose values are not
     * defined in this interface.
     */
    public Work getFullExpandSearchInitializedWork(int id) throws ObjectNotFoundException;

    /**
     * Returns all books listed or able to be listed in EXPA hubs.
     * @return all books listed in the EXPA hubs web service.
     */
    public List<Book> findBooks(Integer year, String code, String tytul);
    
    
    /**
     * Save or update a work and submit a CRM revision. <b>Asynchronous!</b> 
     * 
     * @param work to save or update
     * @param userId 
     * @throws IllegalStateException if the work is vetoed and constitute an import
     * @throws IllegalArgumentException if work is null
     * @return CRM Revision corresponding to updating the submitted ticket
     */
    @Deprecated
    Revision saveOrUpdateWorkWithCrmAsynch(Work work, String userId);
    
    /**
     * Save or update a work and submit a CRM revision. <b>Synchronous!</b> 
     * 
     * This is now a preferred method to {@link #saveOrUpdateWorkWithCrmAsynch(Work, String)}.
     * 
     * @param work to save or update
     * @param ctx
     * @throws IllegalStateException if the work is vetoed and constitute an import
     * @throws IllegalArgumentException if work is null
     */
    void saveOrUpdateWithCRM(final Work work, ChangeContext ctx);
    
    /**
     * Returns the number of Works which have been created in the last number of days
     * (@param days) 
     * 
     * Param: number of days, for which the works are counted
     */
    public int getNumberOfNewWorksInLastDays(int days);
    
    
    
    
    /**
     * If you already know you are saving a WorkConference, use this method.
     */
    public void saveWorkConference(Work work);
    
    
    /**
     * Unlike the id lookups, this one declares no ObjectNotFoundException, so the interface does
     * not say how a missing ISBN is reported. Works are changed either synchronously through
     * saveOrUpdateWithCRM or asynchronously through the deprecated method that returns a Revision.
     */
    Book getUninitializedBookByIsbn(String isbn);
    
    
    /**
     * @return all active frozen work ids.
     */
    List<Integer> getFrozenWorkIds();
}
