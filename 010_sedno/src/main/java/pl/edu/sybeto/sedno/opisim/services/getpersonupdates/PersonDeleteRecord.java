package pl.edu.sybeto.sedno.opisim.services.getpersonupdates;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationOperationType;
import pl.edu.sybeto.sedno.icmopi.persons.PersonModificationType;

/**
 * A deleted person: only the date and the id, no personal data.
 */
public class PersonDeleteRecord extends AbstractPersonUpdateRecord {

	public PersonDeleteRecord(Date timestamp, BigInteger personId) {
		super(timestamp, personId);
	}

	/** Sets [PersonModificationType/operationType] = DELETE */
	@Override
	public PersonModificationType convert() {
		PersonModificationType document = objectFactory.createPersonModificationType();
		super.fillCommonData(document);
		document.setOperationType(PersonModificationOperationType.DELETE);
		return document;
	}

	/** A delete record carries no personal data, so the qualifications are not kept. */
	@Override
	public PersonDeleteRecord addQualificationList(List<String> qual) {
		return this;
	}
}
