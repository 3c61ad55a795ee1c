/*
 * Reads Keywords, a translation whose text is a list of strings, by reusing TranslationConverter's
 * language and text loop. It overrides only how the text element is read and how the result is
 * built, and it inherits the writing side.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.Keywords;
import pl.edu.sybeto.sedno.model.meta.Translation;

/**
 * Converter for Keywords class
 *
 */
public class KeywordsConverter extends TranslationConverter {

	private static Logger log = LoggerFactory.getLogger(TranslationConverter.class);

	@Override
	public boolean canConvert(Class type) {
		// This is an exact class match, unlike the isAssignableFrom checks elsewhere, so
		// subclasses of Keywords are not claimed here.
		return Keywords.class.equals(type);
	}


	@Override
	protected List<String> extractText(HierarchicalStreamReader reader) {

		List<String> text = new ArrayList<String>();
		// Each child of the text element adds its text in document order, whatever the child's
		// name, and a text element with no children gives an empty list.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			text.add(reader.getValue());
			reader.moveUp();
		}

		return text;
	}

	@Override
	protected Translation createTranslation(UnmarshallingContext context, Language language, Object text) {
		return new Keywords(language, (List<String>)text);
	}



}
