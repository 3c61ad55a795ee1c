/*
 * Immutable pair of a Person and the kind of operation to apply to it. ModificationConverter
 * produces it, and PersonUpdaterImpl consumes it and prints it in its progress logs through
 * toString.
 */
package pl.edu.sybeto.sedno.service.updater.persons;

import com.google.common.base.Objects;

import pl.edu.sybeto.sedno.model.opi.Person;

/**
 * Opakowanie na operację która ma być przeprowadzona nad osobą
 */
public class PersonOperation {
    private final Person person;

    /**
     * ModificationConverter maps the three OPI operation types one to one onto these constants.
     */
    public enum OPERATION_TYPE {
        CREATE, UPDATE, DELETE,
    };

    private final OPERATION_TYPE operationType;

    public PersonOperation(Person person, OPERATION_TYPE operationType) {
        this.person = person;
        this.operationType = operationType;
    }

    public OPERATION_TYPE getOperationType() {
        return operationType;
    }

    public Person getPerson() {
        return person;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(PersonOperation.class)
                .add("opType", operationType)
                .add("person", person)
                .toString();
    }
}
