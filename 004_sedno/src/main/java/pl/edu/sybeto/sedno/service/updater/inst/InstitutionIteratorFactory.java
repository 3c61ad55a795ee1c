/*
 * Hands out iterators that walk the OPI institution hierarchy through the configured tree
 * operations.
 */
package pl.edu.sybeto.sedno.service.updater.inst;

import java.util.Date;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.model.opi.Institution;
import pl.edu.sybeto.sedno.service.updater.IteratorFactory;
import pl.edu.sybeto.sedno.service.updater.TreeIterator;
import pl.edu.sybeto.sedno.service.updater.TreeOperations;

public class InstitutionIteratorFactory implements IteratorFactory<Institution> {

    @Autowired
    @Qualifier("instTreeOperations")
    private TreeOperations<Institution> instTreeOperations;

    /**
     * Either constructor may be used, and with the no-argument one Spring fills the field from the
     * instTreeOperations bean.
     */
    public InstitutionIteratorFactory(TreeOperations<Institution> instTreeOperations) {
        this.instTreeOperations = instTreeOperations;
    }

    public InstitutionIteratorFactory(){}


    /**
     * The date range is ignored, and each call returns a fresh TreeIterator with its own state, so
     * traversals never share progress.
     */
    @Override
    public Iterator<Institution> constructIterator(Date from, Date to) {
        return new TreeIterator<Institution>(instTreeOperations);
    }

}
