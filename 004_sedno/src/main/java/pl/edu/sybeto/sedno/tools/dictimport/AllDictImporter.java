/*
 * Runs every dictionary importer in a fixed order and merges each one's ImportResult into one
 * combined result, which it returns after logging the imported total. Only the file-based
 * importers get the resources directory; the others load data that is built into their classes.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("allDictImporter")
public class AllDictImporter {

	Logger logger = LoggerFactory.getLogger(AllDictImporter.class);

	@Autowired
	private UniversityDegreeImporter universityDegreeImporter;
	
	@Autowired
	private ScientificDisciplineImporter scientificDisciplineImporter;
	
	@Autowired
	private LanguageImporter languageImporter;

	@Autowired
	private CountryImporter countryImporter;

	@Autowired
	private ScienceTypeImporter scienceTypeImporter;

	@Autowired
	private JcrScienceDisciplineImporter jcrScienceDisciplineImporter;

	@Autowired
	private JcrSocialScienceDisciplineImporter jcrSocialScienceDisciplineImporter;

	@Autowired
	private ArtsAndHumanitiesDisciplineImporter artsAndHumanitiesDisciplineImporter;
	
	@Autowired	
	JournalDatabaseImporter journalDatabaseImporter; 
	
	@Autowired
	private CasServerImporter casServerImporter;
	
	@Autowired
    private SourceSystemImporter sourceSystemImporter;

	@Autowired
	private CitationStyleImporter citationStyleImporter;

	@Autowired
	private MediaTypeImporter mediaTypeImporter;

	/**
	 * resourcesDir goes only to the university degree, scientific discipline, country and citation
	 * style importers. If any importer throws, the exception leaves this method, the remaining
	 * importers do not run and no result is returned.
	 */
	public ImportResult runAllImports(String resourcesDir) {
		logger.info("runAllImports() ...");
		
		ImportResult result = new ImportResult();
		
		// Each importer's result is added as soon as it returns. The importers that insert through
		// addIfNotExists count only items that were new, so a second run reports only additions.
		result.add(universityDegreeImporter.runImport(resourcesDir));
		result.add(scientificDisciplineImporter.runImport(resourcesDir));
		result.add(languageImporter.runImport());
		result.add(countryImporter.runImport(resourcesDir));
		result.add(jcrScienceDisciplineImporter.runImport());
		result.add(jcrSocialScienceDisciplineImporter.runImport());
		result.add(artsAndHumanitiesDisciplineImporter.runImport());
		result.add(scienceTypeImporter.runImport());
		result.add(journalDatabaseImporter.runImport());
		result.add(sourceSystemImporter.runImport());
		result.add(casServerImporter.runImport());
		result.add(citationStyleImporter.runImport(resourcesDir));
		result.add(mediaTypeImporter.runImport());

		// The logged figure is whatever the merged ImportResult reports after all of the additions
		// above.
		logger.info(result.getImported()+" dictionary items inserted");
	
		return result;
	}
	
	
}
