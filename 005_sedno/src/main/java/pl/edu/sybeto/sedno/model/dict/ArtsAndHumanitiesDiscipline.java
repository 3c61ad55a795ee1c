package pl.edu.sybeto.sedno.model.dict;

import javax.persistence.Entity;

/**
 * W tabeli SDC_DICT kolumna dtype przyjmuje wartosc strasnie dluga (jak reszta)
 */
@Entity
public class ArtsAndHumanitiesDiscipline extends ThomsonReutersDiscipline {

	/**
	 * The no-arg constructor is for the persistence provider. newInstance needs the public String
	 * constructor below.
	 */
	protected ArtsAndHumanitiesDiscipline() {
		
	}
	
	public ArtsAndHumanitiesDiscipline(String item) {
		super(item);
	}
	
}
