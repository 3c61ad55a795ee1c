/*
 * A full-data person record that converts itself into a modification marked CREATE and can be
 * copied with extra qualification names.
 */
package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationOperationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;

public class PersonCreateRecord extends PersonCreateUpdateRecord {

	public PersonCreateRecord(Date timestamp, BigInteger personId,	String personName, String personSecondName,	String personSurnamePrefix, String personSurname, String personPESELHash, List<String> qualificationList) {
		super(timestamp, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, qualificationList);
	}

	@Override
	public PersonModificationType convert() {
		// The inherited fillCommonData writes the common data plus the personal data before the
		// operation type is set.
		PersonModificationType document = objectFactory.createPersonModificationType();
		super.fillCommonData(document);
		document.setOperationType(PersonModificationOperationType.CREATE);
		return document;
	}

	@Override
	public PersonCreateRecord addQualificationList(List<String> qual) {
		// Nulls on either side count as empty and the resulting list is never null; e.g. no
		// existing list plus ["A","B"] gives a new record holding ["A","B"], while this record
		// stays unchanged.
		List<String> newQualificationList = new ArrayList<String>();
		if (qualificationList != null) {
			newQualificationList.addAll(qualificationList);
		}
		if (qual != null) {
			newQualificationList.addAll(qual);
		}
		return new PersonCreateRecord(timestamp, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, newQualificationList);
	}
}
