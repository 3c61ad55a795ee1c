/*
 * Seeds the JCR social science discipline dictionary from a fixed list of category names kept in
 * the class. runImport walks the list in order and builds one entry per name. It stamps each entry
 * with its 1-based position as ord and hands it to the repository inherited from DictImporterBase.
 * The result counts only the entries for which addIfNotExists returned true.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.JcrSocialScienceDiscipline;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service
public class JcrSocialScienceDisciplineImporter extends DictImporterBase {

	Logger logger = LoggerFactory.getLogger(JcrSocialScienceDisciplineImporter.class);
	
	/**
	 * Order matters here: each name's position becomes its ord, so inserting a name in the middle
	 * shifts the ord of every name after it.
	 */
	static String[] data = new String[]{
				"ANTHROPOLOGY","AREA STUDIES","BUSINESS","BUSINESS, FINANCE","COMMUNICATION","CRIMINOLOGY & PENOLOGY","CULTURAL STUDIES","DEMOGRAPHY",
				"ECONOMICS","EDUCATION & EDUCATIONAL RESEARCH","EDUCATION, SPECIAL","ENVIRONMENTAL STUDIES","ERGONOMICS","ETHICS","ETHNIC STUDIES",
				"FAMILY STUDIES","GEOGRAPHY","GERONTOLOGY","HEALTH POLICY & SERVICES","HISTORY","HISTORY & PHILOSOPHY OF SCIENCE",
				"HISTORY OF SOCIAL SCIENCES","HOSPITALITY, LEISURE, SPORT & TOURISM","INDUSTRIAL RELATIONS & LABOR","INFORMATION SCIENCE & LIBRARY SCIENCE",
				"INTERNATIONAL RELATIONS","LAW","LINGUISTICS","MANAGEMENT","NURSING","PLANNING & DEVELOPMENT","POLITICAL SCIENCE","PSYCHIATRY",
				"PSYCHOLOGY, APPLIED","PSYCHOLOGY, BIOLOGICAL","PSYCHOLOGY, CLINICAL","PSYCHOLOGY, DEVELOPMENTAL",
				"PSYCHOLOGY, EDUCATIONAL","PSYCHOLOGY, EXPERIMENTAL","PSYCHOLOGY, MATHEMATICAL","PSYCHOLOGY, MULTIDISCIPLINARY",
				"PSYCHOLOGY, PSYCHOANALYSIS","PSYCHOLOGY, SOCIAL","PUBLIC ADMINISTRATION","PUBLIC, ENVIRONMENTAL & OCCUPATIONAL HEALTH",
				"REHABILITATION","SOCIAL ISSUES","SOCIAL SCIENCES, BIOMEDICAL","SOCIAL SCIENCES, INTERDISCIPLINARY",
				"SOCIAL SCIENCES, MATHEMATICAL METHODS","SOCIAL WORK","SOCIOLOGY","SUBSTANCE ABUSE","TRANSPORTATION","URBAN STUDIES","WOMEN'S STUDIES"};
	
	public ImportResult runImport() {
			
		int added = 0;
		int i = 0; 
		for (String item : data) {
			// The counter is incremented before use, so ords start at 1: ANTHROPOLOGY gets 1 and
			// DEMOGRAPHY gets 8.
			i++;
			JcrSocialScienceDiscipline dict = new JcrSocialScienceDiscipline(item);
			dict.setOrd(i);
			
			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted){
				added++; 
			}
			
		}
	
		// The count covers only entries that addIfNotExists accepted, so it can be lower than the
		// 56 names in the list.
		return new ImportResult(JcrSocialScienceDiscipline.class.getSimpleName(), added);
		
	}

	
}
