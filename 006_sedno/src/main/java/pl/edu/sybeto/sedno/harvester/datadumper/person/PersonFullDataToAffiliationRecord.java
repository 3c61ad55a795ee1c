/*
 * Produces one "personId;orgUnitId;from;to" line per affiliation of a person, with dates formatted
 * as yyyy-MM-dd and a missing date left as an empty field.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.person;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord;
import pl.edu.sybeto.sedno.icmopi.persons.AffilationType;
import pl.edu.sybeto.sedno.icmopi.persons.AffiliationListType;

public class PersonFullDataToAffiliationRecord implements MapFunction<PersonFullDataRecord, List<String>> {

	public List<String> apply(PersonFullDataRecord value) {

		List<String> result = new ArrayList<String>();

		// There is no null check on the record or its full data, so both must be present; only a
		// missing affiliation list or entry list is treated as having no lines.
		AffiliationListType affiliationList = value.getPersonFullData().getAffiliationList();

		if (affiliationList == null || affiliationList.getAffilation() == null) {
			return result;
		}

		String personId = value.getPersonShortData().getId().toString();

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
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state and
		// is not meant to be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(dt);
	}

}
