/*
 * Seeds the language dictionary from a fixed table whose rows hold a Polish label, a two-letter
 * code, an English label and an ord. runImport turns each row into a Language keyed by the code
 * and copies both labels and the ord onto it. It then passes the entry to addIfNotExists and
 * counts the rows for which that call returns true.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.Language;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("languageImporter")
public class LanguageImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(LanguageImporter.class);

	/**
	 * runImport reads the columns by index, so they must stay in the order Polish label, code,
	 * English label, ord. The ord column does not follow row position: the first seven rows use 1
	 * to 7, no row uses 8, and every later row shares 9, so ord alone cannot order those
	 * languages.
	 */
	static String[][] langs = new String[][] {
			{ "polski", "pl", "Polish","1" },
			{ "angielski", "en", "English","2" },
			{ "niemiecki", "de", "German","3" },
			{ "francuski", "fr", "French","4" },
			{ "hiszpa\u0144ski", "es", "Spanish","5" },
			{ "w\u0142oski", "it", "Italian","6" },
			{ "portugalski", "pt", "Portuguese","7" },
			{ "bu\u0142garski", "bg", "Bulgarian","9" },
			{ "czeski", "cs", "Czech","9" },
			{ "du\u0144ski", "da", "Danish","9" },
			{ "esto\u0144ski", "et", "Estonian","9" },
			{ "fi\u0144ski", "fi", "Finnish","9" },
			{ "grecki", "el", "Greek","9" },
			{ "irlandzki", "ga", "Irish","9" },
			{ "litewski", "lt", "Lithuanian","9" },
			{ "\u0142aci\u0144ski", "la", "Latin","9" },
			{ "\u0142otewski", "lv", "Latvian","9" },
			{ "malta\u0144ski", "mt", "Maltese","9" },
			{ "niderlandzki", "nl", "Dutch","9" },
			{ "rumu\u0144ski", "ro", "Romanian","9" },
			{ "s\u0142owacki", "sk", "Slovak","9" },
			{ "s\u0142owe\u0144ski", "sl", "Slovenian","9" },
			{ "szwedzki", "sv", "Swedish","9" },
			{ "w\u0119gierski", "hu", "Hungarian","9" },
			{ "ukrai\u0144ski", "uk", "Ukrainian","9" },
			{ "rosyjski", "ru", "Russian","9" },
			{ "bia\u0142oruski", "be", "Belarusian","9" },
			{ "chi\u0144ski", "zh", "Chinese","9" },
			{ "serbski", "sr", "Serbian","9" },
			{ "chorwacki", "hr", "Croatian","9" },
			{ "turecki", "tr", "Turkish","9" },
			{ "arabski", "ar", "Arabic","9" },
			{ "hebrajski", "he", "Hebrew","9" },
			{ "japo\u0144ski", "ja", "Japanese","9" },	} ;
	public ImportResult runImport() {

		int added = 0;
		int i = 0;
		for (String[] lang : langs) {
			i++;
			Language dict = new Language(lang[1]);
			// parseInt throws NumberFormatException on a non-numeric ord column, which ends the
			// import partway through the table.
			dict.setOrd(Integer.parseInt(lang[3]));
			dict.setLabelEn(lang[2]);
			dict.setLabelPl(lang[0]);
			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted){
				added++; 
			}
			
			
		}
		
		return new ImportResult(Language.class.getSimpleName(), added);
	}



}
