/*
 * Converts a Translation, meaning a text paired with a language, to language and text child
 * elements and back. Writing emits the language item code and hands the text to XStream's own
 * conversion. Reading collects both children in any order and then builds the object through the
 * extractText and createTranslation hooks. Subclasses override those hooks for other text shapes.
 */
package pl.edu.sybeto.sedno.model.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.model.meta.Translation;

/**
 * Converter for Translation class
 */
@Deprecated
public class TranslationConverter implements Converter {

	private static Logger log = LoggerFactory.getLogger(TranslationConverter.class);

	@Override
	public boolean canConvert(Class type) {
		return Translation.class.isAssignableFrom(type);
	}

	/**
	 * Eg.
	 * 	<title>
	 * 		<language>POL</language>
	 * 		<text>tytul</text>
	 * 	</title>
	 */
	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

		Translation translation = (Translation)source;

		writer.startNode("language");
		writer.setValue(translation.getLanguage().getItem());
		writer.endNode();

		writer.startNode("text");

		Object text = translation.getText();

		// The text's form is left to whichever converter XStream picks for its runtime type, so a
		// String becomes plain element text.
		context.convertAnother(text);

		writer.endNode();
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		Language language = null;
		Object text = null;

		// A missing child leaves its value null, unknown children are ignored, and a repeated
		// child overwrites the earlier one.
		while (reader.hasMoreChildren()) {
			reader.moveDown();

			if ("language".equals(reader.getNodeName()))
				language = new Language(reader.getValue());
			else if ("text".equals(reader.getNodeName()))
				text = extractText(reader);

			reader.moveUp();
		}

		return createTranslation(context, language, text);
	}

	protected Object extractText(HierarchicalStreamReader reader) {
		return reader.getValue();
	}

	protected Translation createTranslation(UnmarshallingContext context, Language language, Object text) {
		// This is the concrete Translation subclass expected for the field being read. It is
		// created reflectively, so one converter serves all such subclasses.
		Class<Translation<String>> clazz = context.getRequiredType();
		Translation<String> translation = null;

		try {
			// Requires a public (Language, String) constructor. A class without one, or text that
			// is not a String, ends in an IllegalStateException that wraps the cause.
			Constructor c = clazz.getConstructor(Language.class, String.class);
			translation = (Translation)c.newInstance(language, text);

			return translation;
		}
		catch (Exception e) {
			throw new IllegalStateException("can't instantiate class "+clazz.getSimpleName() + "  during deserializing", e);
		}
	}

}
