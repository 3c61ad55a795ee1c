/*
 * Converts a map of keyword lists keyed by language to and from XML. Each language becomes one
 * element with an xml:lang attribute and repeated keyword elements. Unmarshalling fills a
 * LinkedHashMap, so languages keep their document order, and marshalling follows the given map's
 * entry order.
 */
package pl.edu.sybeto.sedno.oxm;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * XML Adapter that handles lists of keywords grouped by language.
 */
public class KeywordsAdapter extends XmlAdapter<KeywordsAdapter.Keywords, Map<Language, List<String>>> {

	/**
	 * Wrapper with one LangKeywords per language; the no-arg constructor is for the XML binding
	 * and starts with an empty list.
	 */
	static class Keywords {

		Keywords() {

		}

		Keywords(List<LangKeywords> keywordss) {
			this.keywordss = keywordss;
		}

		@XmlElement
		private List<LangKeywords> keywordss = Lists.newArrayList();

	}

	static class LangKeywords {

		LangKeywords() {

		}

		LangKeywords(String lang, List<String> ks) {
			this.lang = lang;
			this.ks = ks;
		}

		/**
		 * Read from and written to the xml:lang attribute, for example pol.
		 */
		@XmlPath("@xml:lang")
		private String lang;

		@XmlElement
		private List<String> ks;

	}

	@Override
	public Map<Language, List<String>> unmarshal(Keywords ks) {
		Map<Language, List<String>> map = Maps.newLinkedHashMap();
		for (LangKeywords e : ks.keywordss) {
			// If a language appears twice, the later list replaces the earlier one; the
			// unmarshalled list object itself is stored.
			map.put(new Language(e.lang), e.ks);
		}

		return map;
	}

	@Override
	public Keywords marshal(Map<Language, List<String>> map) {
		List<LangKeywords> list = Lists.newArrayList();
		for (Map.Entry<Language, List<String>> e : map.entrySet()) {
			list.add(new LangKeywords(e.getKey().getItem(), e.getValue()));
		}

		return new Keywords(list);
	}

}
