/*
 * Dictionary entity for journal databases, built from one item string.
 */
package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

@Entity
public class JournalDatabase extends AbstractDict {

	public JournalDatabase(){}
	
	public JournalDatabase(String item) {
		super(item);
	}
	
	
	
}
