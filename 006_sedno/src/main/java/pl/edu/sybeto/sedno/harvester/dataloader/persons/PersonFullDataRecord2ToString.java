/*
 * Renders a record as "id: name surname", so id 7 starts with "7: "; a null record or null
 * personal data throws NullPointerException.
 */
package pl.edu.sybeto.sedno.harvester.dataloader.persons;

import com.google.common.base.Function;

public class PersonFullDataRecord2ToString implements Function<PersonFullDataRecord2, String> {
	
	@Override
	public String apply(PersonFullDataRecord2 input) {
		return input.getPersonId() + ": "
				+ input.getPersonFullData().getPersonalData().getName() + " " 
				+ input.getPersonFullData().getPersonalData().getSurname();
	}
}
