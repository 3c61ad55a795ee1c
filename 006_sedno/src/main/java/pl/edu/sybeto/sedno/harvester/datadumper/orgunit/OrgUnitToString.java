/*
 * Renders an organisational unit as one newline-terminated record of seven semicolon-separated
 * fields: id, name, then country, city, postal code, street and street number.
 */
package pl.edu.sybeto.sedno.harvester.datadumper.orgunit;

import pl.edu.sybeto.common.functools.MapFunction;
import pl.edu.sybeto.sedno.icmopi.common.AddressType;
import pl.edu.sybeto.sedno.icmopi.orgunits.OrgUnitType;

public class OrgUnitToString implements MapFunction<OrgUnitType, String> {

	public String apply(OrgUnitType value) {
		return value.getId().toString() + ";" +
        	   removeSemicolons(value.getName()) + ";" +
			   formatAddress(value.getAddress()) + "\n";
	}
	
	
	private String formatAddress(AddressType address) {
		// A missing address still yields four separators, so the record keeps all seven fields.
		if (address == null)
			return ";;;;";
		
		return removeSemicolons(address.getCountry()) + ";" +
       	   	   removeSemicolons(address.getCity()) + ";" +
       	   	   removeSemicolons(address.getPostalCode()) + ";" +
       	   	   removeSemicolons(address.getStreet()) + ";" +
       	   	   removeSemicolons(address.getStreetNumber());
	}
	
	
	private String removeSemicolons(String s) {
		// Null becomes an empty field, and semicolons are stripped so text cannot add columns.
		if (s == null)
			return "";
		return s.replaceAll("[;]", "");
	}
}
