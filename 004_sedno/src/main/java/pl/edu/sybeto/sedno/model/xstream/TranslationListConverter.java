/*
 * Lets XStream's inherited collection handling read and write TranslationList, with a
 * TranslationList as the container for the items read.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.ArrayList;

import pl.edu.sybeto.sedno.model.meta.TranslationList;

/**
 * Converter for TranslationList class
 */
@Deprecated
public class TranslationListConverter extends CollectionConverter {

	@SuppressWarnings("unchecked")
	public TranslationListConverter (Mapper mapper) {
		super(mapper);
	}

	public boolean canConvert(Class type) {
		return TranslationList.class.isAssignableFrom(type);
	}


	@Override
	protected Object createCollection(@SuppressWarnings("rawtypes") Class type) {
		// Each read starts from a new, empty TranslationList backed by an ArrayList, whatever
		// concrete type is requested, and the inherited code then adds the items.
		return new TranslationList(new ArrayList<>());
	}


}
