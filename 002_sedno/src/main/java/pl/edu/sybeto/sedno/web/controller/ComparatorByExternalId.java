/*
 * Orders import records by external identifier, comparing the values as Integer objects in
 * ascending numeric order, so an identifier of 9 sorts before 10.
 */
package pl.edu.sybeto.sedno.web.controller;

import java.util.Comparator;

import pl.edu.sybeto.sedno.services.extidimport.ExternalIdentifierRecordWithPBNName;

public class ComparatorByExternalId implements Comparator<ExternalIdentifierRecordWithPBNName> {
    @Override
    public int compare(ExternalIdentifierRecordWithPBNName first, ExternalIdentifierRecordWithPBNName second) {
        Integer firstInt = new Integer(first.getExternalIdentifier());
        Integer secondInt = new Integer(second.getExternalIdentifier());

        return firstInt.compareTo(secondInt);
    }
}
