/*
 * Loads citation style definitions from the .csl files in a fixed subfolder of a given resources
 * directory into the citation style dictionary, one record per file. The file name without its
 * extension gives the labels and, upper-cased, the code. The file contents become the style body,
 * and the repository decides whether each record is new.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.CitationStyle;
import pl.edu.sybeto.sedno.services.dict.CitationStyleRepository;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("citationStyleImporter")
public class CitationStyleImporter {
	private Logger logger = LoggerFactory.getLogger(CitationStyleImporter.class);
	
	private final String CSL_EXTENSION	= ".csl";
	private final String CSL_FOLDER		= "dictimport/citation_styles";
	
	@Autowired
	private CitationStyleRepository citationStyleRepository;

	/**
	 * Funkcja pobiera pliki o rozszerzeniu *.csl z folderu 
	 * resources/dictimport/citation_styles i wrzuca je do bazy danych
	 * @param resourcesDir katalog zasobow
	 * @return informacja o ilosci dodanych rekordow
	 */
	public ImportResult runImport(String resourcesDir){
		int added 		= 0;
		
		File folder = new File(resourcesDir+"/"+CSL_FOLDER);
		// A missing folder is only logged; listFiles then returns null and the method returns a
		// result with zero added.
		if(!folder.exists()){
			logger.error("Folder doesn't exists ("+folder.getName()+")");
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return new ImportResult("CitationStyle", added);
		}
		for (File f : files) {
			if(f.isFile()) {
				if(f.getName().endsWith(CSL_EXTENSION)) {
					try {
						CitationStyle cs = new CitationStyle();
						// Strips the extension: for my-style.csl the name becomes my-style and the
						// code MY-STYLE.
						String styleName = f.getName().substring(0, f.getName().length()-CSL_EXTENSION.length());
						cs.setCode(styleName.toUpperCase());
						cs.setLabelPl(styleName);
						cs.setLabelEn(styleName);
						cs.setStyle(FileUtils.readFileToString(f));
						boolean res = citationStyleRepository.addIfNotExists(cs);
						if (res) added++;
					} catch(IOException io) {
						// A read failure ends the import with an unchecked exception, so files
						// after it in the listing are not processed.
						throw new RuntimeException();
					}
				}
			}
		}

		return new ImportResult("CitationStyle", added);
	}
}
