/*
 * Loads entries of a given AbstractDict subclass (all of them, or one by id or by item), fills in
 * stub instances singly or as a list, and adds entries one or several at a time.
 */
package pl.edu.sybeto.sedno.services.dict;

import java.util.List;

import pl.edu.sybeto.sedno.model.dict.AbstractDict;

public interface DictionaryRepository {

	public void hydrateDictStub(AbstractDict dict);

	public void hydrateDictStubs(List<? extends AbstractDict> dicts);

	public <T extends AbstractDict> List<T> loadDictionary(Class<T> dictClass);

	public <T extends AbstractDict> T loadDictionary(Class<T> dictClass, int id);

	public <T extends AbstractDict> T getByItem(Class<T> dictClass, String item);

	public boolean addIfNotExists(AbstractDict dict);

	/**
	 * This varargs overload returns nothing, unlike the single-entry version.
	 */
	public void addIfNotExists(AbstractDict... dicts);
	
}
