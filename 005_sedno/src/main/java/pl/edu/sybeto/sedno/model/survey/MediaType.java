package pl.edu.sybeto.sedno.model.survey;

import javax.persistence.Entity;

import pl.edu.sybeto.sedno.model.dict.AbstractDict;

/**
 * Type of media (means of delivery).
 */
@Entity
public class MediaType extends AbstractDict {

	/**
	 * No-arg constructor needed so JPA can instantiate the entity.
	 */
	public MediaType() {
		super();
	}


	public MediaType(String item) {
		super(item);
	}

}
