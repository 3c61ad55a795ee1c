package pl.edu.sybeto.sedno.services.dict;

import pl.edu.sybeto.sedno.model.DynamicDict;

/** Pozwala dodawać nowe wpisy do dynamicznych słowników i pobierać je po code.
 * 
 */
public interface DynamicDictRepository {

	/** Search dictionary `dictClass` for an entry with a given `code`, returns this entry (if it exists) or NULL.
	 * 
	 * @param dictClass dynamic dictionary class
	 * @param code code of the dictionary entry
	 * @return entry from the dictionary or NULL
	 */
	public <T extends DynamicDict> T getByCode(Class<T> dictClass, String code);
	
	/** Adds given dict entry to the database if it does not exist there yet.
	 */
	public boolean addIfNotExists(DynamicDict dict);

}
