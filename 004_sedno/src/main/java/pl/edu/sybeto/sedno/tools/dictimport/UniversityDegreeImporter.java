/*
 * Fills the university degree dictionary from the enumeration values of an XSD, in document order.
 * Each value is built by fromXsEnumeration with its 1-based position and is given a level. It is
 * then stored through addIfNotExists, and the result counts the entries for which that call
 * returns true.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.UniversityDegree;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("universityDegreeImporter")
public class UniversityDegreeImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(UniversityDegreeImporter.class);

	public final static String XML_RESOURCE = "dictimport/tytulZawodowy.xsd";

	/**
	 * Wczytuje tytulZawodowy.xsd i wypelnia tabele UniversityDegree.
	 */
	public ImportResult runImport(String resourcesDir) {
		Document doc = parseInFile(resourcesDir, XML_RESOURCE);
		Element enumEl = getFirstChildByPath(doc.getRootElement(), "simpleType/restriction");

		int added = 0;
		// The level depends on document order: enumerations before LEK get 1. Moving LEK within
		// the XSD therefore changes the level of every degree it passes.
		int level = 1;
		int i = 0;
		for (Element e : getChildren(enumEl, "enumeration")) {
			i++;

			UniversityDegree dict = fromXsEnumeration(UniversityDegree.class, e, i);
			if (dict.getItem().equals("LEK")) { // LEK and every degree after it get level 2
				level = 2;
			}
			dict.setLevel(level);

			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted)
				added += 1;
		}

		logger.info(added + " UniversityDegree(s) inserted");
		return new ImportResult(UniversityDegree.class.getSimpleName(), added);

		
	}
		

}
