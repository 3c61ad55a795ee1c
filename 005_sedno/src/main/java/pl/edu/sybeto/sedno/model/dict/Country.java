/*
 * Country dictionary entry, stored as an SDC_DICT row under its own dtype value.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

@Entity
public class Country extends AbstractDict {

	protected Country() {		
	}
	
	public Country(String item) {
		super(item);
	}
	
}
