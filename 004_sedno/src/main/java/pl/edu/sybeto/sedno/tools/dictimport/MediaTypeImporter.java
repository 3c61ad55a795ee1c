/*
 * Seeds the media type dictionary from a fixed two-row table, adding each row through the
 * inherited dictionary repository and counting only rows that the repository reports as newly
 * added.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.survey.MediaType;
import pl.edu.sybeto.sedno.tools.ImportResult;

/**
 * Importuje do bazy danych slownik mediatypow.
 */
@Service("mediaTypeImporter")
public class MediaTypeImporter extends DictImporterBase {
	Logger logger = LoggerFactory.getLogger(MediaTypeImporter.class);
	
	/**
	 * Columns are Polish label, code, English label, and the sort order as a number string that is
	 * parsed on import.
	 */
	static String[][] mediaTypes = {
	    {"Wersja papierowa", "PAPER", "Paper version", "1"},
	    {"Wersja elektroniczna", "ELECTRONIC", "Electronic version", "2"},
	};
	
	public ImportResult runImport() {
		int added = 0;
		int i = 0;
		for (String[] mediaType : mediaTypes) {
		    i++;
			MediaType dict = new MediaType(mediaType[1]);
			dict.setOrd(Integer.parseInt(mediaType[3]));
			dict.setLabelEn(mediaType[2]);
			dict.setLabelPl(mediaType[0]);
			boolean nowAdded = dictionaryRepository.addIfNotExists(dict);
			if (nowAdded) {
			    added++;
			}
		}

		return new ImportResult("MediaType", added);
	}

}
