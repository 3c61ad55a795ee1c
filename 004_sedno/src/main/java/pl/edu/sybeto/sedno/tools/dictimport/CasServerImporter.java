/*
 * Registers the CAS server rows built into the class in the DynamicDictRepository. Each row
 * becomes a CasServer with an id, an address and two labels. The method returns how many rows were
 * newly added. Unlike the other importers, this class does not extend DictImporterBase.
 */
package pl.edu.sybeto.sedno.tools.dictimport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.sedno.model.authentication.CasServer;
import pl.edu.sybeto.sedno.services.dict.DynamicDictRepository;
import pl.edu.sybeto.sedno.tools.ImportResult;

@Service("casServerImporter")
public class CasServerImporter {

	Logger logger = LoggerFactory.getLogger(CasServerImporter.class);
	
	@Autowired
	private DynamicDictRepository dynamicDictRepository;
	
	/* tabela UID, URL, Label[PL], Label[EN] */
	static String[][] casServers = new String[][]{
		{"UW_TEST", "https://cas.example/cas", "Akademia Przykładowa (server testowy)", "Example Academy (test server)"},
	};

	public ImportResult runImport()
	{
		int added = 0;
		
		// Each row must have at least four elements; a shorter row throws
		// ArrayIndexOutOfBoundsException when a label is read.
		for(String[] casServerEntry : casServers)
			{
			
			CasServer casServer = new CasServer(casServerEntry[0], casServerEntry[1]);
			casServer.setLabelPl(casServerEntry[2]);
			casServer.setLabelEn(casServerEntry[3]);
			// Only rows that addIfNotExists reports as newly inserted raise the count in the
			// returned "CasServer" result.
			boolean nowAdded = dynamicDictRepository.addIfNotExists(casServer);
			if(nowAdded) added++;			
			}
		return new ImportResult("CasServer", added);
	}
	
}
