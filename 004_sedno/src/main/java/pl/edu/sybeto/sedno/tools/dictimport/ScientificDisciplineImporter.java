/*
 * Builds the scientific discipline hierarchy from XSD enumeration values, with labels read from a
 * CSV file. The two-letter prefix of each value names its level. English and Polish labels come
 * from CSV columns 1 and 2 when the item is listed there. Entries at levels DZ and DS are linked
 * to a parent found by a key derived from their own item. Parents are looked up in the repository,
 * so a parent must already be stored when its child is reached.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline;
import pl.edu.sybeto.sedno.model.dict.ScientificDiscipline.LevelName;
import pl.edu.sybeto.sedno.tools.CSVReaderDiscipline;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("scientificDisciplineImporter")
public class ScientificDisciplineImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(ScientificDisciplineImporter.class);

	public final static String XML_RESOURCE = "dictimport/dziedzinaDyscyplina.xsd";
	public final static String CSV_RESOURCE = "dictimport/scientific_dicipline_en_pl_2.csv";

	/**
	 * Wczytuje scientific_dicipline_en_pl_2.csv,
	 * dziedzinaDyscyplina.xsd, i wypelnia tabele
	 * ScientificDiscipline.
	 */
	public ImportResult runImport(String resourcesDir) {
		Document doc = parseInFile(resourcesDir, XML_RESOURCE);
		Element enumEl = getFirstChildByPath(doc.getRootElement(), "simpleType/restriction");
		CSVReaderDiscipline cSVReaderDiscipline = new CSVReaderDiscipline();

    	// Both maps are keyed by item; when a key is missing, the entry keeps whatever label
    	// fromXsEnumeration set.
    	HashMap<String,String> disciplineLabelsEn = cSVReaderDiscipline.runImport(resourcesDir, CSV_RESOURCE, 1);
    	HashMap<String,String> disciplinelabelsPl = cSVReaderDiscipline.runImport(resourcesDir, CSV_RESOURCE, 2);
		int added = 0;
		int i = 0;
		for (Element e : getChildren(enumEl, "enumeration")) {
			i++;
			ScientificDiscipline dict = fromXsEnumeration(ScientificDiscipline.class, e, i);
			String item = dict.getItem();
			if (disciplineLabelsEn.get(item) != null){
				String label = disciplineLabelsEn.get(item);
				dict.setLabelEn(label);
			}
			
			if (disciplinelabelsPl.get(item) != null){
				String label = disciplinelabelsPl.get(item);
				dict.setLabelPl(label);
			}
			// valueOf throws IllegalArgumentException if the first two characters do not name a
			// LevelName constant, which ends the import.
			LevelName level = LevelName.valueOf(item.substring(0, 2));	
			dict.setLevelName(level);

			if (level.equals(LevelName.DZ)){
				// Item DZ0102 yields parent key OB01. If no stored entry has that key, the
				// discipline is kept without a parent.
				String parentItem  = "OB" + item.substring(2, 4);
				ScientificDiscipline pDiscipline = dictionaryRepository.getByItem(ScientificDiscipline.class, parentItem);
				if (pDiscipline != null){
					dict.setParentDiscipline(pDiscipline);
				}
			}
			
			if (level.equals(LevelName.DS)){
				// Item DS010203 yields parent key DZ0102: the first six characters with the prefix
				// swapped.
				String parentItem  = "DZ" + item.substring(2, 6);
				ScientificDiscipline pDiscipline = dictionaryRepository.getByItem(ScientificDiscipline.class, parentItem);
				if (pDiscipline != null){
					dict.setParentDiscipline(pDiscipline);
				}			}
			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted) added++;
		}

		logger.info(added + " ScientificDiscipline(s) inserted");
		return new ImportResult(ScientificDiscipline.class.getSimpleName(), added);

		
	}


}
