/*
 * Renders a person as one newline-terminated "id;name;surname" record, with the id from the record
 * and the names from the personal data inside the full data.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.person;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord2;
import pl.edu.sybeto.sedno.icmopi.persons.PersonFullDataType;

public class PersonFullDataToString2 implements MapFunction<PersonFullDataRecord2, String> {

	public String apply(PersonFullDataRecord2 value) {
		
		PersonFullDataType fullData = value.getPersonFullData();
		String id = value.getPersonId().toString();
		String name = null;
		String surname = null;
		
		// Without personal data, name and surname stay null and removeSemicolons turns them into
		// empty fields, e.g. "12;;\n".
		if (fullData.getPersonalData() != null)
		{
			name = fullData.getPersonalData().getName();
			surname = fullData.getPersonalData().getSurname();
		}		
		
		return id + ";" +
			removeSemicolons(name) + ";" +
			removeSemicolons(surname) + "\n";
	}
	
	
	private String removeSemicolons(String s) {
		if (s == null)
			return "";
		return s.replaceAll("[;]", "");
	}

}
