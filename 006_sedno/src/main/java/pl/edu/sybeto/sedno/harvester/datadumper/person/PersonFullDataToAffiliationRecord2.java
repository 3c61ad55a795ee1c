/*
 * Produces one "personId;orgUnitId;from;to" line per affiliation, taking the person id from the
 * record itself; dates print as yyyy-MM-dd and missing ones as empty fields.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.person;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord2;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.AffiliationListType;

public class PersonFullDataToAffiliationRecord2 implements MapFunction<PersonFullDataRecord2, List<String>> {

	public List<String> apply(PersonFullDataRecord2 value) {

		List<String> result = new ArrayList<String>();
		
		// A null record, or a record without full data, yields an empty list instead of failing.
		if (value == null || value.getPersonFullData() == null)
		{
			return result;
		}

		AffiliationListType affiliationList = value.getPersonFullData().getAffiliationList();

		if (affiliationList == null || affiliationList.getAffilation() == null) {
			return result;
		}

		// Read only once an affiliation list exists; each entry's org unit id is dereferenced, so
		// every affiliation needs one.
		String personId = value.getPersonId().toString();

		for (AffilationType affiliation : affiliationList.getAffilation()) {
			String dateFrom = formatDate(affiliation.getFrom());
			String dateTo = formatDate(affiliation.getTo());
			result.add(personId + ";" + affiliation.getOrgUnitId().toString() + ";" + dateFrom + ";" + dateTo);
		}

		return result;
	}


	private String formatDate(XMLGregorianCalendar date) {

		if (date == null)
			return "";

		Date dt = date.toGregorianCalendar().getTime();
		// Built per call because SimpleDateFormat holds mutable state and is not meant to be
		// shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(dt);
	}

}
