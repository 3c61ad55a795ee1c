package pl.edu.sybeto.sedno.oxm;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * This {@link XmlAdapter} maps a language-to-abstract map to XML content using
 * an {@code <abstract>} XML tag which has the lang code recorded as the
 * {@code xml:lang} attribute.
 * 
 * <br>Example:
 * <pre>
 * &lt;abstracts&gt;
 *   &lt;abstract xml:lang=&quot;eng&quot;&gt;Some abstract here&lt;/abstract&gt;
 *   &lt;abstract xml:lang=&quot;pol&quot;&gt;A tu abstrakt&lt;/abstract&gt;
 * &lt;/abstracts&gt;
 * </pre>
 */
public class AbstractsAdapter extends XmlAdapter<AbstractsAdapter.Abstracts, Map<Language, String>> {

	static class Abstracts {

		Abstracts() {

		}

		Abstracts(List<Abstract> abstracts) {
			this.abstracts = abstracts;
		}

		@XmlElement
		private List<Abstract> abstracts = Lists.newArrayList();

	}

	static class Abstract {

		Abstract() {

		}

		Abstract(String lang, String value) {
			this.lang = lang;
			this.value = value;
		}

		/**
		 * The language code goes to the xml:lang attribute through an EclipseLink XPath, not
		 * through a plain attribute name.
		 */
		@XmlPath("@xml:lang")
		private String lang;

		@XmlValue
		private String value;

	}

	@Override
	public Map<Language, String> unmarshal(Abstracts as) {
		// A LinkedHashMap keeps abstracts in document order. When xml:lang repeats, the later text
		// replaces the earlier one, and the entry keeps its first position.
		Map<Language, String> map = Maps.newLinkedHashMap();
		for (Abstract e : as.abstracts) {
			map.put(new Language(e.lang), e.value);
		}

		return map;
	}

	@Override
	public Abstracts marshal(Map<Language, String> map) {
		List<Abstract> list = Lists.newArrayList();
		// The map's iteration order decides the order of the abstract elements written.
		for (Language l : map.keySet()) {
			list.add(new Abstract(l.getItem(), map.get(l)));
		}

		return new Abstracts(list);
	}

}
