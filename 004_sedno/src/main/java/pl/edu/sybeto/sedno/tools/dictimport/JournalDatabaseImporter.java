/*
 * Seeds the journal database dictionary from a fixed list of indexing service names, in list
 * order. Each name becomes an entry with its 1-based position as ord and is passed to
 * addIfNotExists. The result counts the entries for which that call returned true.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.JournalDatabase;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service
public class JournalDatabaseImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(JournalDatabaseImporter.class);

	static String[] data = new String[] { "none",
			"ADS - Astrophisics Data System", "AGRO", "BazTech",
			"Biological Abstracts", "BIOSIS Preview/BIOSIS",
			"CAS - Chemical Abstracts",
			"CEEOL - Central and Eastern European Online Library",
			"CEJSH - The Central European Journal of Social Sciences and Humanities",
			"CSA - Cambridge Scientific Abstracts (Proquest)", "EMBASE",
			"Index Copernicus", "INSPEC", "ISI Web of Science (WoS)", "JSTOR",
			"Medline/Pubmed", "SCOPUS", "Zoological Record" };

	public ImportResult runImport() {

		int added = 0;
		int i = 0;
		for (String item : data) {
			i++;
			JournalDatabase dict = new JournalDatabase(item);
			// Only the "none" placeholder gets explicit Polish and English labels; it sits first
			// and so gets ord 1. Other names carry only what their constructor sets.
			if (item.equals("none")) {
				dict.setLabelPl("\u017badna z poni\u017cszych");
				dict.setLabelEn("None from below");
			}
			dict.setOrd(i);
			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted) {
				added++;
			}

		}

		return new ImportResult(JournalDatabase.class.getSimpleName(), added);

	}

}
