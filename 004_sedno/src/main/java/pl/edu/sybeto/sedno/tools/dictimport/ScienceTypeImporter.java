/*
 * Seeds the science type dictionary with three fixed entries. Each entry is keyed by its first
 * column and takes its Polish label from the second, its English label from the third and its
 * 1-based row position as ord. The result counts the entries for which addIfNotExists returned
 * true.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.dict.ScienceType;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("scienceTypeImporter")
public class ScienceTypeImporter extends DictImporterBase {
	
	static String[][] langs = new String[][] {
		{ "science", "Nauki \u015bcis\u0142e, przyrodnicze, medyczne i techniczne", "Science, natural science, medical science and technical science" },
		{ "artsAndHumaniies", "Nauki humanistyczne", "The Humanities"},
		{ "socialScience", "Nauki spo\u0142eczne", "Social Science" },};

	public ImportResult runImport() {

		int added = 0;
		int i = 0;
		for (String[] sType : langs) {
			i++;
			ScienceType dict = new ScienceType(sType[0]);
			dict.setLabelPl(sType[1]);
			dict.setLabelEn(sType[2]);
			dict.setOrd(i);
			boolean inserted = dictionaryRepository.addIfNotExists(dict);
			if (inserted){
				added++; 
			}
			
			
		}

		return new ImportResult(ScienceType.class.getSimpleName(), added);
	}
	
}
