package pl.edu.sybeto.sedno.service.updater;

import java.util.Date;
import java.util.Iterator;

/**
 * Each call supplies a new iterator; either date bound may be null to leave it open.
 */
public interface IteratorFactory <T> {

    /**
     * Construct an iterator over the data of a specified date range.
     *
     * @param from date from which the range will start.
     * When set to null, just don't take this limit into account.
     *
     * @param to date up to which the range will reach. See above.
     *
     * @return iterator over the data
     */
    public Iterator<T> constructIterator(Date from, Date to);


}
