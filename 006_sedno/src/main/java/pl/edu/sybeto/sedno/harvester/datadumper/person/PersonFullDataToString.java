/*
 * Renders a person as one newline-terminated "id;name;surname" record built only from the short
 * data.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.person;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.harvester.dataloader.persons.PersonFullDataRecord;
import pl.edu.sybeto.sedno.icmopi.persons.PersonShortDataType;

public class PersonFullDataToString implements MapFunction<PersonFullDataRecord, String> {

	public String apply(PersonFullDataRecord value) {
		
		PersonShortDataType shortData = value.getPersonShortData();
		
		return shortData.getId().toString() + ";" +
			removeSemicolons(shortData.getName()) + ";" +
			removeSemicolons(shortData.getSurname()) + "\n";
	}
	
	
	/**
	 * Null becomes an empty field; semicolons are removed so a name cannot shift later columns.
	 */
	private String removeSemicolons(String s) {
		if (s == null)
			return "";
		return s.replaceAll("[;]", "");
	}

}
