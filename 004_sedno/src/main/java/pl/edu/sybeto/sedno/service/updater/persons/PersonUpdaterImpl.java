/*
 * Runs one person update. It builds an iterator of PersonOperation for the given range, records
 * the run's start time, hands each operation in turn to the applicator, and then records the
 * finish time. The iterator fetches OPI pages lazily during hasNext, so remote calls and applying
 * operations alternate page by page. PersonUpdaterCallerImpl reads the saved start time to compute
 * the next run's range.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

import pl.edu.sybeto.sedno.service.config.SimpleConfigParam;
import pl.edu.sybeto.sedno.service.updater.IteratorFactory;
import pl.edu.sybeto.sedno.service.updater.OperationApplicator;

/**
 * Lista zmian w osobach w wyniku OPEratorów jest pobierana z OPI-PBN
 * Tu jest przewidziany mechanizm pobierania tej listy po kawałku oraz sterowanie tym,
 * jak ta lista ma być poskładana w PBN
 */
public class PersonUpdaterImpl implements PersonUpdater {
    private static final Logger logger = LoggerFactory.getLogger(PersonUpdaterImpl.class);

    @Autowired
    @Qualifier("personIteratorFactory")
    private IteratorFactory<PersonOperation> inputIteratorFactory;

    @Autowired
    @Qualifier("paramPersonUpdateStarted")
    private SimpleConfigParam<Date> paramPersonUpdateStarted;

    @Autowired
    @Qualifier("paramPersonUpdateFinished")
    private SimpleConfigParam<Date> paramPersonUpdateFinished;

    @Autowired
    private OperationApplicator<PersonOperation> personOperationApplicator;

    public PersonUpdaterImpl(IteratorFactory<PersonOperation> inputIteratorFactory,
                             OperationApplicator<PersonOperation> operationApplicator,
                             SimpleConfigParam<Date> paramPersonUpdateStarted, SimpleConfigParam<Date> paramPersonUpdateFinished) {
        this();
        this.inputIteratorFactory = inputIteratorFactory;
        this.personOperationApplicator = operationApplicator;
        this.paramPersonUpdateStarted = paramPersonUpdateStarted;
        this.paramPersonUpdateFinished = paramPersonUpdateFinished;
    }

    public PersonUpdaterImpl() {
        super();
    }

    @Override
    public void loadChanges(Date from, Date to) {
        // otwórz strumień
        // wykonuj kolejne operacje :
        // - odczytaj
        // - przetłumacz
        // - zastosuj
        Iterator<PersonOperation> it = inputIteratorFactory.constructIterator(from, to);

        // Saved after the iterator is built but before any page is fetched; if an operation later
        // throws, this start time is already stored while the finish time is not.
        paramPersonUpdateStarted.saveParam(new Date());

        int opCount = 0;
        while (it.hasNext()) {
            PersonOperation op = it.next();

            // Operations 0, 50, 100 and so on are logged at info and the rest at debug, which
            // leaves a sparse progress trail on long runs.
            if (opCount % 50 == 0) {
                logger.info(opCount + ". processing : " + op);
            } else {
                logger.debug(opCount + ". processing : " + op);
            }
            // Incremented before applying, so the final count includes every operation handed to
            // the applicator, even one that throws.
            opCount++;

            personOperationApplicator.applyOperation(op);
        }

        logger.info(".");
        logger.info("Person update finished, " + opCount + " operations processed");
        logger.info(".");

        // Reached only when the whole loop ends without an exception.
        paramPersonUpdateFinished.saveParam(new Date());
    }
}
