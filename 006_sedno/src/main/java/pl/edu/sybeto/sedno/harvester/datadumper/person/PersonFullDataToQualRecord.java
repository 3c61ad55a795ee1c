/*
 * Lists a person's qualifications as one "personId;qualificationId" line each; an absent
 * qualification list gives an empty list.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.person;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord;
import pl.edu.sybeto.sedno.icmopi.persons.QualificationListType;

public class PersonFullDataToQualRecord implements MapFunction<PersonFullDataRecord, List<String>> {

	public List<String> apply(PersonFullDataRecord value) {

		List<String> result = new ArrayList<String>();

		// Walks full data and then personal data with no null checks, so both must be present on
		// every record.
		QualificationListType qualList = value.getPersonFullData().getPersonalData().getQualificationList();

		if (qualList == null || qualList.getQualificationId() == null) {
			return result;
		}

		String personId = value.getPersonShortData().getId().toString();

		for (String qualId : qualList.getQualificationId()) {
			result.add(personId + ";" + qualId);
		}

		return result;
	}


}
