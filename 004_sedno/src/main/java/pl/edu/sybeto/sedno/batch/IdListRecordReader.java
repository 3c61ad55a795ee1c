package pl.edu.sybeto.sedno.batch;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import pl.edu.sybeto.sedno.common.dao.DataObjectDAO;
import pl.edu.sybeto.sedno.common.model.DataObject;

/**
 * Reads records of type T sequentially, from a set of ids passed in {@link IdListRecordReader#open(ExecutionContext)}
 * 
 * @param <T> type of records that can be read
 */
public abstract class IdListRecordReader<T extends DataObject> implements ItemStreamReader<T> {

    /** That's the queue of ids which were not yet returned by {@link IdListRecordReader#read()} */
    private Deque<Integer> ids = new ArrayDeque<Integer>();
    
    /** Class of objects which are read */
    private Class<T> recordClass;

    @Autowired
    private DataObjectDAO dataObjectDAO;

    /**
     * recordClass is the type handed to the DAO for every lookup in read().
     */
    public IdListRecordReader(Class<T> recordClass){
        this.recordClass = recordClass;
    }
    
    /**
     * Sample implementation (gets some of object identifiers according to a list):
     * 
     * <pre>
     * @Autowired
     * private WorkService workService;
     * 
     * public void open(ExecutionContext context) throws ItemStreamException {
     *     // read some ids of Work to read (according to some criteria ...)
     *     final List<Integer> ids = workService.getIdWorks(...);
     * 
     *     // set gained work ids - they will be read sequentially ...
     *     setIds(ids);
     * }
     * </pre>
     * 
     * So, typically here are gained identifiers of object that will be read ...
     */
    @Override
    public abstract void open(ExecutionContext context) throws ItemStreamException;

    /**
     * Initialize identifiers of object which will be read.
     * 
     * This should be called from {@link #open(ExecutionContext)} with specified list of object identifiers ...
     *  
     * @param ids identifiers of object that will be read - in the order in which they are read, by method {@link #read()} 
     */
    protected void setIds(List<Integer> ids) {
        /*  - an array dequeue is setup, where objects will be return sequentially (first object from queue (head) will
         *    be returned first ...
         */
        this.ids = new ArrayDeque<Integer>(ids);
    }

    /**
     * A null return tells Spring Batch the input is exhausted. So if the DAO gives null for some
     * id, the step also stops there and the remaining ids are left unread.
     */
    @Override
    public T read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {
        // id is taken from queue, if there are any of them ...
        if (CollectionUtils.isEmpty(ids)) {
            // Reached when setIds was never called with any ids, when the list was empty, or once
            // every id has been taken.
            return null;
        }
        
        // so, object is fetched and returned
        return dataObjectDAO.get(recordClass, ids.removeFirst());
    }

    /**
     * This empties the queue, so a reader opened again only reads ids that open() supplies anew
     * through setIds.
     */
    @Override
    public void close() throws ItemStreamException {
        /*
         * all remaining ids are removed - they won't be read next time ...
         */
        this.ids.clear();
    }

    /**
     * No position is saved to the execution context, so a restarted step gets its ids again from
     * open() rather than resuming.
     */
    @Override
    public void update(ExecutionContext executioncontext) throws ItemStreamException {
    }

    /**
     * @return Count of remaining object, which were not returned by {@link #read()} yet
     */
    protected int leftToRead() {
        // This counts only the ids still queued; ids already handed to the DAO are not included.
        return ids.size();
    }
}
