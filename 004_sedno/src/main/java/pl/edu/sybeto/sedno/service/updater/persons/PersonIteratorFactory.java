/*
 * Builds lazy PersonOperationIterator instances over the OPI person-update service for a date
 * range, passing the configured page size, or 100 when none is set. No OPI call happens here;
 * requests start only when the iterator's hasNext or next is first called.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.Date;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.inter.opi.OpiService;
import pl.edu.sybeto.sedno.service.updater.IteratorFactory;

/**
 * Fabryka Iteratorów nad źródłem danych o personach z OPI
 */
public class PersonIteratorFactory implements IteratorFactory<PersonOperation> {
    private final static int DEFAULT_PACK_SIZE = 100;

    @Autowired
    @Qualifier("timeoutedOpiWebService")
    private OpiService opiService;

    /**
     * Null means DEFAULT_PACK_SIZE is used; the value is read at each constructIterator call, so
     * changing it affects only iterators built afterwards.
     */
    private Integer maxRecords = null;

    public PersonIteratorFactory() {
        super();
    }

    public PersonIteratorFactory(OpiService opiService) {
        this();
        this.opiService = opiService;
    }

    @Override
    public Iterator<PersonOperation> constructIterator(Date from, Date to) {
        // ustal rozmiar paczki
        int effectiveMaxRecords = (maxRecords != null) ? (maxRecords) : (DEFAULT_PACK_SIZE);

        // zwróć lazy iterator
        return new PersonOperationIterator(opiService, from, to, effectiveMaxRecords);
    }

    public void setMaxRecords(Integer maxRecords) {
        this.maxRecords = maxRecords;
    }
}
