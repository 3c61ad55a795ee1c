/*
 * Maps one person-modification record received from OPI into a PersonOperation holding a Person
 * built from the record's id and personal data, with CREATE, DELETE or UPDATE chosen from its
 * operation type. PersonOperationIterator applies it to each record on a page of replies. Any
 * failure inside the conversion is logged and turned into a null result, which that iterator
 * filters out, so one bad record is skipped rather than stopping the run.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonalDataType;
import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * converter produkujący {@link PersonOperation}
 * z {@link PersonModificationType}
 */
public class ModificationConverter implements MapFunction<PersonModificationType, PersonOperation> {
    private final Logger logger = LoggerFactory.getLogger(ModificationConverter.class);

    @Override
    public PersonOperation apply(PersonModificationType value) {
        // A null operation type is checked before the try block, so this exception reaches the
        // caller instead of being logged and turned into null.
        if (value.getOperationType() == null) {
            throw new RuntimeException("NULL operation type");
        }

        try {
            // wyjmij dane
            Person person = createPerson(value);
            PersonOperation operation;

            // zbuduj odpowiedni typ
            switch (value.getOperationType()) {
                case CREATE:
                    operation = new PersonOperation(person, PersonOperation.OPERATION_TYPE.CREATE);
                    break;
                case DELETE:
                    operation = new PersonOperation(person, PersonOperation.OPERATION_TYPE.DELETE);
                    break;
                case UPDATE:
                    operation = new PersonOperation(person, PersonOperation.OPERATION_TYPE.UPDATE);
                    break;
                default:
                    // Thrown inside the try, so it is caught below like any other failure and the
                    // record yields null.
                    throw new RuntimeException("Unrecognized operation type: " + value.getOperationType().name());
            }

            return operation;
        } catch (Exception e) {
            logger.error("Error while converting a person operation record received from OPI to PBN data model", e);

            // Null marks a record that could not be converted;
            // PersonOperationIterator.computeOperationList removes such entries, so apart from
            // this log line the record is silently dropped.
            return null;
        }
    }

    /**
     * The OPI person id is stored as a string, which PersonOperationIterator later parses with new
     * BigInteger to resume paging; a null id throws here and apply's catch turns the record into
     * null.
     */
    private Person createPerson(PersonModificationType value) {
        Person person = new Person();
        person.setOpiId(value.getPersonId().toString());
        PersonalDataType personalData = value.getPersonalData();

        // Without personal data the Person carries only the id, and names and qualifications stay
        // unset rather than empty.
        if (value.getPersonalData() != null) {
            person.setOpiFirstName(StringUtils.trim(personalData.getName()));
            person.setOpiLastName(StringUtils.trim(personalData.getSurname()));

            // A missing qualification list and a list without ids both become an empty list, so
            // every record with personal data gets non-null qualifications.
            if (personalData.getQualificationList() != null && personalData.getQualificationList().getQualificationId() != null) {
                person.setQualifications(personalData.getQualificationList().getQualificationId());
            } else {
                person.setQualifications(new ArrayList<>());
            }

            // FIXME co z tymi polami ??
            personalData.getSecondName();
            personalData.getSurnamePrefix();
        }

        return person;
    }

}
