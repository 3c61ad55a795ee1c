/*
 * A full-data person record that converts itself into a modification marked UPDATE and can be
 * copied with added qualification names.
 */
package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationOperationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;

public class PersonUpdateRecord extends PersonCreateUpdateRecord {
	
	public PersonUpdateRecord(Date timestamp, BigInteger personId, String personName, String personSecondName, String personSurnamePrefix, String personSurname, String personPESELHash,
			List<String> qualificationList) {
		super(timestamp, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, qualificationList);
	}

	/** Sets [PersonModificationType/operationType] = UPDATE */
	@Override
	public PersonModificationType convert() {
		PersonModificationType document = objectFactory.createPersonModificationType();
		// Fills the common and personal data through the inherited chain; only the operation type
		// differs from the create record.
		super.fillCommonData(document);
		document.setOperationType(PersonModificationOperationType.UPDATE);
		return document;
	}

	@Override
	public PersonUpdateRecord addQualificationList(List<String> qual) {
		// The existing names come first, then the given ones; either list may be null and is then
		// skipped, e.g. ["A"] plus null gives a new update record with ["A"] and leaves this one
		// untouched.
		List<String> newQualificationList = new ArrayList<String>();
		if (qualificationList != null) {
			newQualificationList.addAll(qualificationList);
		}
		if (qual != null) {
			newQualificationList.addAll(qual);
		}
		return new PersonUpdateRecord(timestamp, personId, personName, personSecondName, personSurnamePrefix, personSurname, personPESELHash, newQualificationList);
	}
}
