/*
 * Applies person operations to the repository according to business rules. A CREATE is applied
 * only when the person has qualifications. An UPDATE is applied when the person has qualifications
 * or is already found by OPI id. A DELETE is always attempted. The result is true only when the
 * repository call completed; skipped operations and deletions blocked by dependencies return
 * false. Runtime exceptions are logged and rethrown, and unknown operation types are rejected.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.sedno.model.opi.Person;
import pl.edu.sybeto.sedno.service.updater.OperationApplicator;
import pl.edu.sybeto.sedno.services.ExistingDependenciesException;
import pl.edu.sybeto.sedno.services.PersonRepository;

/**
 * An object supposed to execute operations represented by {@link PersonOperation} on the data on Sedno's side.
 * 
 */
public class PersonOperationApplicator implements OperationApplicator<PersonOperation> {
    private final Logger logger = LoggerFactory.getLogger(PersonOperationApplicator.class);

    @Autowired
    private PersonRepository personRepository;

    /**
     * Leaves personRepository to field injection; the other constructor sets it explicitly.
     */
    public PersonOperationApplicator() {

    }

    public PersonOperationApplicator(PersonRepository personRepository) {
        this.personRepository = personRepository;
    }

    /**
     * Tries to apply given operation. Returns true if it was applied.
     * 
     * If any exception occurs it's vital to pass it up after a simple logging.
     */
    @Override
    public boolean applyOperation(PersonOperation operation) {
        boolean updateOperationSuccess = false;
        try {
            Person person = operation.getPerson();
            String opiId = person.getOpiId();
            PersonOperation.OPERATION_TYPE operationType = operation.getOperationType();
            logger.info("About to apply a " + operationType + " operation, OpiId=" + opiId + "...");
            if (operationType != PersonOperation.OPERATION_TYPE.DELETE) {
                // apply init or skip according to the business rules
                if (operationType == PersonOperation.OPERATION_TYPE.CREATE) {
                    if (isImportant(operation)) {
                        this.personRepository.createOrUpdatePersonFromOpi(person);
                        updateOperationSuccess = true;
                    } else {
                        logger.info("  Skipping a CREATE operation due to business rules, OpiId=" + opiId);
                    }
                } else if (operationType == PersonOperation.OPERATION_TYPE.UPDATE) {
                    // isImportant is checked first, so the repository lookup happens only for a
                    // person without qualifications.
                    if (isImportant(operation) || personExistsInPbn(operation)) {
                        this.personRepository.createOrUpdatePersonFromOpi(person);
                        updateOperationSuccess = true;
                    } else {
                        logger.info("  Skipping an UPDATE operation due to business rules, OpiId=" + opiId);
                    }
                } else { // neither DELETE nor (CREATE or UPDATE)
                    // This exception is caught by the outer handler below, logged, and rethrown.
                    throw new RuntimeException("Unrecognized operation type: " + operationType
                            + " - only DELETE, CREATE, UPDATE supported");
                }
            } else { // when operationType == DELETE
                try {
                    this.personRepository.deletePerson(opiId);
                    updateOperationSuccess = true;
                } catch (ExistingDependenciesException exEx) {
                    logger.warn("There were existing dependency on person " + opiId + " to remove", exEx);
                }
            }
        } catch (RuntimeException e) {
            logger.error("Error while performing operation on a Person record", e);
            throw e;
        }
        return updateOperationSuccess;
    }

    private boolean personExistsInPbn(PersonOperation op) {
        // Treats any non-null result of the uninitialized-person lookup by OPI id as "exists".
        return this.personRepository.getUninitializedPersonByOpiId(op.getPerson().getOpiId()) != null;
    }

    private boolean isImportant(PersonOperation op) {
        // A null qualifications collection counts as empty, so such a person is not important.
        return CollectionUtils.isNotEmpty(op.getPerson().getQualifications());
    }

}
