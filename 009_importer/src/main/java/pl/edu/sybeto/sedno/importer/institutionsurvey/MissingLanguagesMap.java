package pl.edu.sybeto.sedno.importer.institutionsurvey;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.sedno.model.dict.Language;

/**
 * This class contains mapping of Polish expressions describing some languages to their symbols.
 *
 */
public class MissingLanguagesMap {
	/**
	 * Keys are the exact Polish strings. Lookup is case- and whitespace-sensitive.
	 */
	private static final Map<String, String> mapping;
	
	static
    {
      // A null value marks a name that is known but has no code yet. Lookup treats it the same as
      // an absent name.
      mapping = new HashMap<String, String>();
      mapping.put("holenderski", "nl");
      mapping.put("łacina", "la");
      mapping.put("aramejski", "arc");
      mapping.put("esperancki / Esperanto", "eo");
      mapping.put("norweski", "no");
      mapping.put("kataloński", "ca");
      // TODO find mand code
      mapping.put("mandżurski", null);
      mapping.put("macedoński", "mk");
      mapping.put("gruziński", "ka");
      mapping.put("bośniacki", "bs");
      mapping.put("koreański", "ko");
      mapping.put("afrykanerski (afrikaans)", "af");
      // TODO find many germans codes
      mapping.put("germańskie", null);
    }
	
	/**
	 * Returns correct language code for unusual Polish language expression.
	 * @param lang String to map.
	 * @return Code of the language or null when the language was not found.
	 */
	public static Language getLanguageCode(String lang) {
		// Returns null for an unknown name, for a name mapped to null, and for a null argument.
		// HashMap permits a null key.
		String code = mapping.get(lang);
		// A new Language object is built on each call.
		if(code != null)
			return new Language(code);
		else
			return null;
	}
}
