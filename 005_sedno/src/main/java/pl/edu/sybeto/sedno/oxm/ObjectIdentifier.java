/*
 * Gives identifiers a shared XML form with two element variants: Doi carries only the text value,
 * while Identifier also records the enum constant's name as a type attribute. Adapters pass their
 * enum's DOI constant to type(). Doi returns that constant as is, and Identifier uses it only to
 * find the enum class.
 */
package pl.edu.sybeto.sedno.oxm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlValue;

@XmlSeeAlso({ ObjectIdentifier.Doi.class, ObjectIdentifier.Identifier.class })
abstract class ObjectIdentifier<T extends Enum<T>> {

	@XmlValue
	String value;

	abstract T type(T doiType);

	@XmlRootElement
	final static class Doi<T extends Enum<T>> extends ObjectIdentifier<T> {

		static <T extends Enum<T>> Doi<T> with(String value) {
			Doi<T> d = new Doi<T>();
			d.value = value;
			return d;
		}

		@Override
		T type(T doiType) {
			return doiType;
		}

	}

	@XmlRootElement
	final static class Identifier<T extends Enum<T>> extends ObjectIdentifier<T> {

		static <T extends Enum<T>> Identifier<T> with(String value, T type) {
			Identifier<T> i = new Identifier<T>();
			i.type = type.name();
			i.value = value;
			return i;
		}

		@XmlAttribute
		private String type;

		@Override
		T type(T doiType) {
			// A missing type attribute, or one that names no constant, makes valueOf throw.
			return Enum.valueOf((Class<T>) doiType.getClass(), type);
		}

	}

}
